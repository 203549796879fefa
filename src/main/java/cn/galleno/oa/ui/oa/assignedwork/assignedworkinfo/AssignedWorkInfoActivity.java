/*
 * Shows one assigned work item and lets the viewer act on it according to their role. onCreate
 * asks the presenter to load the item by the intent's "id" extra, and the presenter answers with
 * showAssignedWorkInfo. That method fills the header and rebuilds the attachment rows. The creator
 * then sees every executor; an executor sees the button that matches their own task status. Start,
 * finish and evaluate go through the presenter, and each success callback reloads the item so the
 * screen redraws from server data. Tapping an attachment downloads it, then zooms an image into
 * the PhotoView or hands any other file to another activity.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworkinfo;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.App;
import cn.galleno.oa.data.entity.AssignedWork;
import cn.galleno.oa.data.entity.Attachment;
import cn.galleno.oa.ui.BaseActivity;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.util.ActivityUtils;
import com.alsavo.helper.util.DownloadUtils;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.PhotoViewUtils;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.view.TextAvatarView;

import java.io.File;

/**
 * 交办工作详情界面
 */
public final class AssignedWorkInfoActivity extends BaseActivity implements AssignedWorkInfoContract.View {

	/**
	 * Created when the field is initialised, with this activity as its view; every network result
	 * comes back through the contract callbacks below.
	 */
	private final AssignedWorkInfoContract.Presenter mPresenter = new AssignedWorkInfoPresenter(this);

	/**
	 * Latest loaded item. The button, dialog and attachment listeners read this field when
	 * clicked, so they act on the most recent load.
	 */
	private AssignedWork mAssignedWork;

	/**
	 * Start rectangle of the image open animation, captured when an image is shown; hidePhotoView
	 * animates back to it.
	 */
	private Info mInfo;

	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	@BindView(R.id.textavatarview_avatar)
	TextAvatarView mTextavatarviewAvatar;
	@BindView(R.id.textview_realname)
	TextView mTextviewRealname;
	@BindView(R.id.textview_level)
	TextView mTextviewLevel;
	@BindView(R.id.textview_createtime)
	TextView mTextviewCreatetime;
	@BindView(R.id.textview_endtime)
	TextView mTextviewEndtime;
	@BindView(R.id.textview_content)
	TextView mTextviewContent;

	@BindView(R.id.linearlayout_attachmentlist)
	LinearLayout mLinearlayoutAttachmentlist;

	@BindView(R.id.linearlayout_usertask)
	LinearLayout mLinearlayoutUsertask;
	@BindView(R.id.linearlayout_result)
	LinearLayout mLinearLayoutResult;
	@BindView(R.id.edittext_result)
	EditText mEditTextResult;
	@BindView(R.id.button)
	Button mButton;

	/**
	 * Overlay for image attachments; its visibility decides whether back closes the image or
	 * leaves the screen.
	 */
	@BindView(R.id.photoview_image)
	PhotoView mPhotoviewImage;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assignedworkinfo);
		ButterKnife.bind(this);
		setToolbar(mToolbar);
		// Turns on the PhotoView's zoom gestures before any image can be shown.
		mPhotoviewImage.enable();
		// A missing id extra falls back to 0, which is passed to the presenter unchanged.
		mPresenter.getAssignedWorkInfo(getIntent().getIntExtra("id", 0));
	}

	/**
	 * 显示交办工作详情
	 */
	@Override
	public void showAssignedWorkInfo(AssignedWork assignedWork) {
		mAssignedWork = assignedWork;
		mTextavatarviewAvatar.setText(mAssignedWork.getRealname());
		mTextviewRealname.setText(mAssignedWork.getRealname());
		mTextviewLevel.setText(mAssignedWork.getUrgencyLevel());
		mTextviewCreatetime.setText(String.format("创建于：%s", mAssignedWork.getCreateTime()));
		mTextviewEndtime.setText(String.format("截止于：%s", mAssignedWork.getEndTime()));
		mTextviewContent.setText(String.format("任务内容：%s", mAssignedWork.getContent()));

		// When the list is empty, the container's visibility is left untouched, so it keeps
		// whatever the layout or an earlier load set.
		if (!mAssignedWork.getAttachmentList().isEmpty()) {
			mLinearlayoutAttachmentlist.setVisibility(View.VISIBLE);
			// Keeps the first child and drops rows from a previous load, so a reload does not
			// duplicate attachments; with 1 fixed child plus 3 old rows, getChildCount() is 4 and
			// removeViews(1, 3) leaves only the first.
			mLinearlayoutAttachmentlist.removeViews(1, mLinearlayoutAttachmentlist.getChildCount() - 1);
			for (int i = 0; i < mAssignedWork.getAttachmentList().size(); i++) {
				TextView itemView = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1,
						mLinearlayoutAttachmentlist, false);
				itemView.setText(mAssignedWork.getAttachmentList().get(i).getName());
				// The tag holds the attachment's list index, which mOnAttachmentClickListener uses
				// to look it up again.
				itemView.setTag(i);
				itemView.setOnClickListener(mOnAttachmentClickListener);
				itemView.setBackground(getSelectedItemDrawable());
				mLinearlayoutAttachmentlist.addView(itemView);
			}
		}

		// The viewer is the creator when the item's user id equals the signed-in id from Config;
		// creators see every executor's row with evaluation allowed.
		if (mAssignedWork.getUserId() == Config.getInstance(this).getId()) {
			mLinearlayoutUsertask.setVisibility(View.VISIBLE);
			// Cleared first so a reload after evaluating replaces the rows instead of appending to
			// them.
			mLinearlayoutUsertask.removeAllViews();
			for (final AssignedWork.UserTask userTask : mAssignedWork.getUserTaskList()) {
				mLinearlayoutUsertask.addView(getUserTaskView(userTask, true));
			}
		}
		else {
			// Otherwise the viewer is treated as an executor; when getMyTask returns null, no
			// action controls are shown.
			final AssignedWork.UserTask userTask = mAssignedWork.getMyTask(this);
			if (userTask != null) {
				// Status 0 offers start. Status 1 offers the result box and the finish button.
				// Status 2 hides both and shows the executor's own row without evaluation. Any
				// other value changes nothing.
				switch (userTask.getStatus()) {
					case 0:
						mButton.setVisibility(View.VISIBLE);
						mButton.setText("开始任务");
						mButton.setOnClickListener(v -> {
							mPresenter.startAssignedWork(mAssignedWork.getId());
						});
						break;
					case 1:
						mButton.setVisibility(View.VISIBLE);
						mLinearLayoutResult.setVisibility(View.VISIBLE);
						mButton.setText("任务完成");
						mButton.setOnClickListener(v -> {
							// The result text is read at click time and may be empty; it is sent
							// as typed.
							mPresenter.finishAssignedWork(mAssignedWork.getId(), mEditTextResult.getText().toString());
						});
						break;
					case 2:
						mButton.setVisibility(View.GONE);
						mLinearLayoutResult.setVisibility(View.GONE);
						mLinearlayoutUsertask.setVisibility(View.VISIBLE);
						mLinearlayoutUsertask.addView(getUserTaskView(userTask, false));
						break;
				}
			}
		}
	}

	/**
	 * 获取执行人View
	 */
	private View getUserTaskView(final AssignedWork.UserTask userTask, boolean canEvaluate) {
		// Inflated against the user-task container with attachToRoot false, so the caller decides
		// where it is added.
		View userTaskView = getLayoutInflater().inflate(R.layout.activity_assignedworkinfo_usertask_item,
				mLinearlayoutUsertask, false);
		((TextAvatarView) userTaskView.findViewById(R.id.textavatarview_avatar)).setText(userTask.getRealname());
		((TextView) userTaskView.findViewById(R.id.textview_realname)).setText(userTask.getRealname());
		((TextView) userTaskView.findViewById(R.id.textview_status)).setText(userTask.getStatusName());
		// The evaluate button appears only when the caller allows it, the task is finished (status
		// 2) and it has no evaluation yet; after an evaluation is saved and reloaded, the button
		// no longer appears.
		if (canEvaluate && userTask.getStatus() == 2 && TextUtils.isEmpty(userTask.getEvaluation())) {
			Button button = userTaskView.findViewById(R.id.button_evaluation);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(v -> {
				final EditText editText = new EditText(this);
				editText.setHint("请输入评价...");
				editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				LinearLayout linearLayout = new LinearLayout(this);
				// Padding is 10dp in pixels vertically and twice that horizontally; if dpToPx
				// returns 30, the padding is 60, 30, 60, 30.
				int px = ScreenUtils.dpToPx(this, 10);
				linearLayout.setPadding(px * 2, px, px * 2, px);
				linearLayout.addView(editText);

				new AlertDialog.Builder(this)
						.setTitle("评价")
						.setView(linearLayout)
						.setPositiveButton(R.string.ok, (dialog, which) -> {
							// Sends this task's user id so the evaluation goes to that executor;
							// onEvaluateSuccess then reloads the screen.
							mPresenter.evaluateAssignedWork(mAssignedWork.getId(), userTask.getUserId(),
									editText.getText().toString());
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
			});
		}
		// Empty result and evaluation lines are hidden rather than shown with a bare label.
		if (TextUtils.isEmpty(userTask.getResult())) {
			userTaskView.findViewById(R.id.textview_result).setVisibility(View.GONE);
		}
		else {
			((TextView) userTaskView.findViewById(R.id.textview_result)).setText(String.format("执行结果：%s", userTask.getResult()));
		}
		if (TextUtils.isEmpty(userTask.getEvaluation())) {
			userTaskView.findViewById(R.id.textview_evaluation).setVisibility(View.GONE);
		}
		else {
			((TextView) userTaskView.findViewById(R.id.textview_evaluation)).setText(String.format("评价：%s", userTask.getEvaluation()));
		}
		return userTaskView;
	}

	@Override
	public void onStartSuccess(int assignedworkId) {
		mPresenter.getAssignedWorkInfo(assignedworkId);
		// Starting lowers the local unread assigned-work count by one before posting App and
		// AssignedWork events to RxBus subscribers.
		Config.getInstance(this).getUnreadCount().addAssignedWork(-1);
		RxBus.getInstance().post(new App()).post(new AssignedWork(1));
	}

	@Override
	public void onFinishSuccess(int assignedworkId) {
		mPresenter.getAssignedWorkInfo(assignedworkId);
		// Finishing only posts the AssignedWork event; the unread count is not changed here.
		RxBus.getInstance().post(new AssignedWork(1));
	}

	@Override
	public void onEvaluateSuccess(int assignedworkId) {
		mPresenter.getAssignedWorkInfo(assignedworkId);
	}

	/**
	 * 附件View点击监听
	 */
	private final View.OnClickListener mOnAttachmentClickListener = v -> {
		// The tag is the index set in showAssignedWorkInfo.
		final Attachment attachment = mAssignedWork.getAttachmentList().get((Integer) v.getTag());
		// Downloads into the downloads subdirectory of the app's files directory, under the
		// attachment's local file name, then runs the callback with the resulting File.
		Api.subscribe(this, DownloadUtils.download(this, attachment.getImageUrl(this),
				new File(FileUtils.getFilesDir(this, Environment.DIRECTORY_DOWNLOADS), attachment.getLocalFileName()),
				attachment.getName()), file -> {
			// Only the file type "image" opens in place; every other type goes to an external
			// activity.
			if (attachment.getFileType().equals("image")) {
				// A 1080 by 1080 target size lets Glide downsample large images before display.
				Glide.with(this).load(file).into(new SimpleTarget<Drawable>(1080, 1080) {
					@Override
					public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
						// The centre info is stored before animating, so hidePhotoView can shrink
						// back to the same rectangle.
						mInfo = PhotoViewUtils.getCenterInfo(AssignedWorkInfoActivity.this);
						mPhotoviewImage.setVisibility(View.VISIBLE);
						mPhotoviewImage.setImageDrawable(resource);
						mPhotoviewImage.animaFrom(mInfo);// 开始动画
					}
				});
			}
			else {
				ActivityUtils.openFileActivity(this, file);
			}
		});
	};

	/**
	 * 隐藏大图
	 */
	@OnClick(R.id.photoview_image)
	void hidePhotoView() {
		// The drawable is cleared and the view hidden only after the close animation ends, which
		// releases the image and lets the next back press fall through.
		mPhotoviewImage.animaTo(mInfo, () -> {
			mPhotoviewImage.setImageDrawable(null);
			mPhotoviewImage.setVisibility(View.GONE);
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open image; only when the image is hidden does the activity handle
		// back normally.
		if (mPhotoviewImage.getVisibility() == View.VISIBLE) {
			hidePhotoView();
		}
		else {
			super.onBackPressed();
		}
	}
}
