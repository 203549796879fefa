/*
 * Screen for composing a notification with a title, content, a growing list of attachment files
 * and a full-screen image preview. Each attachment is kept both as a File in mAttachementList and
 * as a TextView tagged with that File in mLinearLayoutAttachmentList, and deletes remove it from
 * both. The menu action checks the fields and asks for confirmation before the presenter posts. On
 * success a Notification is posted on RxBus and the screen closes.
 */
package cn.galleno.oa.ui.oa.notification.notificationadd;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Notification;
import cn.galleno.oa.ui.BaseActivity;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.util.ActivityUtils;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.PhotoViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class NotificationAddActivity extends BaseActivity implements NotificationAddContract.View {
	private final NotificationAddContract.Presenter mPresenter = new NotificationAddPresenter(this);
	//附件列表
	private final List<File> mAttachementList = new ArrayList<>();

	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.edittext_title)
	EditText mEditTextTitle;
	@BindView(R.id.edittext_content)
	EditText mEditTextContent;
	@BindView(R.id.linearlayout_attachmentlist)
	LinearLayout mLinearLayoutAttachmentList;

	@OnClick(R.id.button_addattachment)
	void addAttachment() {
		// The file picked from this dialog comes back through onActivityResult, which hands it to
		// the addAttachment(File) overload.
		showAddFileAttachmentDialog();
	}

	@BindView(R.id.photoview_image)
	PhotoView mPhotoViewImage;
	/**
	 * Position captured when the preview opens; hidePhotoView animates back to it.
	 */
	private Info mInfo;

	@OnClick(R.id.photoview_image)
	void hidePhotoView() {
		// The drawable is cleared and the view hidden only once the closing animation ends.
		mPhotoViewImage.animaTo(mInfo, () -> {
			mPhotoViewImage.setImageDrawable(null);
			mPhotoViewImage.setVisibility(View.GONE);
		});
	}

	//附件列表设置监听器
	private final View.OnClickListener mOnAttachmentClickListener = view -> {	
			// The tag is the File set in addAttachment.
			File file = ((File) view.getTag());
			// Files whose MIME type starts with "image" open in the in-app preview; all others go
			// to ActivityUtils.openFileActivity.
			if (FileUtils.getMime(file).startsWith("image")) {
				// Glide loads asynchronously into a 1080 by 1080 target, so the preview appears
				// only once the drawable is ready.
				Glide.with(NotificationAddActivity.this).load(file).into(new SimpleTarget<Drawable>(1080, 1080) {
					@Override
					public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
						// Captured before animaFrom and kept so that hidePhotoView can animate
						// back to the same spot.
						mInfo = PhotoViewUtils.getCenterInfo(NotificationAddActivity.this);
						mPhotoViewImage.setVisibility(View.VISIBLE);
						mPhotoViewImage.setImageDrawable(resource);
						mPhotoViewImage.animaFrom(mInfo);
					}
				});
			} else {
				ActivityUtils.openFileActivity(NotificationAddActivity.this, file);
			}
	};

	private final View.OnLongClickListener mOnAttachmentLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			new AlertDialog.Builder(NotificationAddActivity.this)
					.setItems(new String[]{"删除"}, (dialogInterface, which) -> {
						mLinearLayoutAttachmentList.removeView(view);
						// remove(Object) drops the first File equal to the tag, so each deletion
						// removes exactly one entry for the one removed view.
						mAttachementList.remove(view.getTag());
						// Hiding the container when it becomes empty mirrors addAttachment, which
						// makes it visible again.
						if (mAttachementList.isEmpty()) {
							mLinearLayoutAttachmentList.setVisibility(View.GONE);
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
			// Returning true consumes the long press, so the click listener does not also fire.
			return true;
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notificationadd);
		// Binding has to come before setToolbar and enable, because mToolbar and mPhotoViewImage
		// are null until then.
		ButterKnife.bind(this);
		setToolbar(mToolbar);
		mPhotoViewImage.enable();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The title is checked before the content, so one press flags at most one field; every
		// branch returns true.
		String title = mEditTextTitle.getText().toString();
		String content = mEditTextContent.getText().toString();
		if (TextUtils.isEmpty(title)) {
			mEditTextTitle.setError("不能为空");
			mEditTextTitle.requestFocus();
			return true;
		} else if (TextUtils.isEmpty(content)) {
			mEditTextContent.setError("不能为空");
			mEditTextContent.requestFocus();
			return true;
		} else {
			// Posting happens only on the positive button, using the title and content read at
			// this press.
			new android.app.AlertDialog.Builder(this)
					.setMessage("请再次核对，是否确定提交？")
					.setPositiveButton(R.string.ok, (dialogInterface, i) ->
							mPresenter.postNotification(title, content, mAttachementList))
					.setNegativeButton(R.string.cancel, null)
					.show();
			return true;
		}
	}

	@Override
	public void onPostSuccess() {
		showSuccess("提交成功");
		//通知刷新列表
		RxBus.getInstance().post(new Notification());
		// The event is posted before finish so that subscribers can react after the screen closes.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the picker returns silently, with no error shown.
		if (resultCode == RESULT_CANCELED) {
			//未选择附件
			return;
		}
		// The File overload is passed as the callback; a false result shows the "file not found"
		// error.
		if (!onAddFileAttachmentResult(data, this::addAttachment)) {
			showError("找不到该文件");
		}
	}

	//添加附件，初始化个View
	private void addAttachment(File file) {
		// Made visible on every add because deletions may have set it to GONE.
		mLinearLayoutAttachmentList.setVisibility(View.VISIBLE);
		//添加附件到list中
		mAttachementList.add(file);
		//初始化一个View
		TextView textView = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mLinearLayoutAttachmentList, false);
		//设置文件名参数
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		//文件路径，获取名字
		String filePath = file.getPath();
		String fileName = file.getName();
	// For paths containing the package name, the text from the last '-' up to the extension is cut
	// out: "photo-123.jpg" becomes "photo" + ".jpg", and "doc-7" with no dot becomes "doc".
	if (filePath.contains(getPackageName())) {
		//去标识符
		fileName = fileName.substring(0, fileName.lastIndexOf('-')) + fileName.substring(fileName.lastIndexOf('.') < 0 ? fileName.length() : fileName.lastIndexOf('.'));
	}
		//设置文本
		textView.setText(fileName);
	//添加tag、设置背景图片、设置点击监听、长按监听
		textView.setTag(file);
		textView.setBackground(getSelectedItemDrawable());
		textView.setOnClickListener(mOnAttachmentClickListener);
		textView.setOnLongClickListener(mOnAttachmentLongClickListener);
		//添加组件
		mLinearLayoutAttachmentList.addView(textView);
	}

	@Override
	public void onBackPressed() {
		//判断是否正在查看图片
		if (mPhotoViewImage.getVisibility() == View.VISIBLE) {
			// Back first closes an open preview and only otherwise leaves the screen.
			hidePhotoView();
		} else {
			super.onBackPressed();
		}
	}
}
