package cn.galleno.oa.ui.oa.approval.approvalinfo;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.App;
import cn.galleno.oa.data.entity.Approval;
import cn.galleno.oa.data.entity.Attachment;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.Process;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.util.ActivityUtils;
import com.alsavo.helper.util.DownloadUtils;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.PhotoViewUtils;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.view.TextAvatarView;

import java.io.File;
import java.util.List;

public final class ApprovalInfoActivity extends BaseActivity implements ApprovalInfoContract.View {

	private final ApprovalInfoContract.Presenter mPresenter = new ApprovalInfoPresenter(this);
	private FrameLayout mFrameLayout;
	private LinearLayout mLinearLayout;
	private PhotoView mPhotoViewImage;
	private Info mInfo;
	private ViewPager mViewPagerImage;
	private Approval mApproval;
	private int mStatus;
	private EditText mEditTextSubmit;
	private Callback mCallbacks;
	// -1 means the next approver still has to be picked before agreeing
	private int mTargetId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initView());
		mStatus = getIntent().getIntExtra("status", 0);
		mPresenter.getApprovalInfo(getIntent().getIntExtra("id", 0));
	}

	private View initView() {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, linearLayout, false);
		setToolbar(toolbar);
		linearLayout.addView(toolbar);
		ScrollView scrollView = new ScrollView(this);
		mLinearLayout = new LinearLayout(this);
		int dpToPx = ScreenUtils.dpToPx(this, 20);
		mLinearLayout.setPadding(0, dpToPx, 0, dpToPx);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_END);
		mLinearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
		scrollView.addView(mLinearLayout);
		linearLayout.addView(scrollView);
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.addView(linearLayout);
		return mFrameLayout;
	}

	@Override
	public void showApprovalInfo(Approval approval) {
		mApproval = approval;
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(approval.getTemplateName());
		}
		for (Approval.Item item : approval.getDetail()) {
			mLinearLayout.addView(getView(item));
		}
		if (!approval.getProcessList().isEmpty()) {
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setBackgroundColor(Color.WHITE);
			TextView textView = new TextView(this);
			textView.setText("审批过程");
			textView.setTextColor(getResources().getColor(R.color.colorPrimary));
			textView.setTextSize(16);
			int padding = ScreenUtils.dpToPx(this, 14);
			textView.setPadding(padding, padding, padding, padding);
			linearLayout.addView(textView);
			linearLayout.addView(getSplitView());
			for (Process process : approval.getProcessList()) {
				LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.processlist_recyclerview_item, linearLayout, false);
				((TextAvatarView) view.findViewById(R.id.textavatarview_avatar)).setText(process.getRealname());
				((TextView) view.findViewById(R.id.textview_username)).setText(String.format("%s：", process.getRealname()));
				TextView checkedTextView = view.findViewById(R.id.textview_result);
				switch (process.getStatus()) {
					case 0:
						checkedTextView.setText("未处理");
						checkedTextView.setTextColor(Color.LTGRAY);
						break;
					case 1:
						checkedTextView.setText(R.string.agree);
						checkedTextView.setTextColor(getResources().getColor(R.color.green));
						break;
					case 2:
						checkedTextView.setText(R.string.refuse);
						checkedTextView.setTextColor(Color.RED);
						break;
				}
				((TextView) view.findViewById(R.id.textview_createtime)).setText(process.getManageTime());
				TextView textViewDescription = view.findViewById(R.id.textview_description);
				textViewDescription.setText(process.getSuggestion());
				((LinearLayout) textViewDescription.getParent()).setVisibility(View.VISIBLE);
				linearLayout.addView(view);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(0, ScreenUtils.dpToPx(this, 20), 0, 0);
			mLinearLayout.addView(linearLayout, layoutParams);
		}
	}

	private View getView(Approval.Item item) {
		switch (item.getType()) {
			case "text":
			case "number":
			case "textarea":
			case "select":
			case "checkbox":
			case "radio":
			case "peoplepicker":
			case "personpicker":
			case "readonly": {
				RelativeLayout relativeLayout = getRelativeLayout();
				relativeLayout.addView(getTitleTextView(item));
				relativeLayout.addView(getValueTextView(item));
				return relativeLayout;
			}
			case "leaderpicker": {
				RelativeLayout relativeLayout = getRelativeLayout();
				relativeLayout.addView(getTitleTextView(item));
				TextView valueTextView = getValueTextView(item);
				valueTextView.setHint(String.format("请选择%s", item.getLabel()));
				relativeLayout.addView(valueTextView);
				if (item.getId() == 0 && TextUtils.isEmpty(item.getValue().getAsString())) {
					mTargetId = -1;
					relativeLayout.setOnClickListener(v -> {
						LeaderListActivity.start(this, 0, LeaderListActivity.LEADERS, 0);
						mCallbacks = intent -> {
							Leader leader = intent.getParcelableExtra("leader");
							valueTextView.setText(leader.getRealname());
							mTargetId = leader.getId();
						};
					});
				}
				return relativeLayout;
			}
			case "date": {
				RelativeLayout relativeLayout = getRelativeLayout();
				relativeLayout.addView(getTitleTextView(item));
				TextView valueTextView = getValueTextView(item);
				if (TextUtils.isEmpty(item.getValue().getAsString())) {
					valueTextView.setText("无");
				} else {
					valueTextView.setText(DateFormat.format("yyyy年MM月dd日", Long.parseLong(item.getValue().getAsString()) * 1000));
				}
				relativeLayout.addView(valueTextView);
				return relativeLayout;
			}
			case "datetime": {
				RelativeLayout relativeLayout = getRelativeLayout();
				relativeLayout.addView(getTitleTextView(item));
				TextView valueTextView = getValueTextView(item);
				if (TextUtils.isEmpty(item.getValue().getAsString())) {
					valueTextView.setText("无");
				} else {
					valueTextView.setText(DateFormat.format("yyyy年MM月dd日 HH:mm", Long.parseLong(item.getValue().getAsString()) * 1000));
				}
				relativeLayout.addView(valueTextView);
				return relativeLayout;
			}
			case "switch": {
				RelativeLayout relativeLayout = getRelativeLayout();
				TextView titleTextView = getTitleTextView(item);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				relativeLayout.addView(titleTextView, layoutParams);
				Switch aSwitch = new Switch(this);
				aSwitch.setClickable(false);
				aSwitch.setChecked(item.getValue().getAsString().equals("1"));
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				relativeLayout.addView(aSwitch, layoutParams);
				return relativeLayout;
			}
			case "image": {
				if (mViewPagerImage == null) {
					mViewPagerImage = new ViewPager(this);
					mViewPagerImage.setVisibility(View.GONE);
					mFrameLayout.addView(mViewPagerImage);
				}
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
				linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int dpToPx = ScreenUtils.dpToPx(this, 5);
				layoutParams.setMargins(0, dpToPx, 0, dpToPx);
				linearLayout.setLayoutParams(layoutParams);
				linearLayout.setBackgroundColor(Color.WHITE);

				TextView textView = getTitleTextView(item);
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int size = ScreenUtils.dpToPx(this, 14);
				layoutParams.setMargins(size, size, 0, size);
				linearLayout.addView(textView, layoutParams);
				RefreshRecyclerView recyclerView = new RefreshRecyclerView(this);
				HorizontalImageAdapter adapter = new HorizontalImageAdapter();
				for (JsonElement jsonElement : ((JsonArray) item.getValue())) {
					adapter.getData().add(((JsonObject) jsonElement).get("path").getAsString());
				}
				RefreshRecyclerViewHelper.with(recyclerView, new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), adapter).setShowNoData(false).setOnItemClickListener(adapter.getOnItemClickListener(mViewPagerImage)).build();
				linearLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(this, 80)));
				return linearLayout;
			}
			case "file": {
				if (mPhotoViewImage == null) {
					mPhotoViewImage = new PhotoView(this);
					mPhotoViewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					mPhotoViewImage.setBackgroundColor(0xFF000000);
					mPhotoViewImage.enable();
					mPhotoViewImage.setOnClickListener(v -> mPhotoViewImage.animaTo(mInfo, () -> {
						mPhotoViewImage.setImageDrawable(null);
						mPhotoViewImage.setVisibility(View.GONE);
					}));
					mPhotoViewImage.setVisibility(View.GONE);
					mFrameLayout.addView(mPhotoViewImage);
				}
				int padding = ScreenUtils.dpToPx(this, 14);
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setBackgroundColor(Color.WHITE);
				linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
				linearLayout.setDividerDrawable(getResources().getDrawable(android.R.drawable.divider_horizontal_bright));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int dpToPx = ScreenUtils.dpToPx(this, 5);
				layoutParams.setMargins(0, dpToPx, 0, dpToPx);
				linearLayout.setLayoutParams(layoutParams);

				TextView textView = getTitleTextView(item);
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				int size = ScreenUtils.dpToPx(this, 14);
				layoutParams.setMargins(size, size, 0, size);
				linearLayout.addView(textView, layoutParams);

				for (JsonElement jsonElement : ((JsonArray) item.getValue())) {
					JsonObject jsonObject = ((JsonObject) jsonElement);
					Attachment attachment = new Attachment(jsonObject.get("path").getAsString(), jsonObject.get("name").getAsString(), jsonObject.get("file_type").getAsString());
					TextView view = new TextView(this);
					view.setPadding(padding, padding, padding, padding);
					view.setText(attachment.getName());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						view.setForeground(getSelectedItemDrawable());
					}
					view.setOnClickListener(v -> Api.subscribe(this, DownloadUtils.download(this, attachment.getImageUrl(this), new File(FileUtils.getFilesDir(this, Environment.DIRECTORY_DOWNLOADS), attachment.getLocalFileName()), attachment.getName()), file -> {
						if (attachment.getFileType().equals("image")) {
							Glide.with(this).load(file).into(new SimpleTarget<Drawable>(1080, 1080) {
								@Override
								public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
									mInfo = PhotoViewUtils.getCenterInfo(ApprovalInfoActivity.this);
									mPhotoViewImage.setVisibility(View.VISIBLE);
									mPhotoViewImage.setImageDrawable(resource);
									mPhotoViewImage.animaFrom(mInfo);
								}
							});
						} else {
							ActivityUtils.openFileActivity(this, file);
						}
					}));
					linearLayout.addView(view);
				}
				return linearLayout;
			}
			case "list": {
				int marginHorizontal = ScreenUtils.dpToPx(this, 10);
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				RelativeLayout relativeLayout = getRelativeLayout();
				relativeLayout.addView(getTitleTextView(item));
				linearLayout.addView(relativeLayout);
				for (List<Approval.Item> row : item.getChildren()) {
					CardView cardView = new CardView(this);
					LinearLayout cardViewLinearLayout = new LinearLayout(this);
					cardViewLinearLayout.setOrientation(LinearLayout.VERTICAL);
					cardView.addView(cardViewLinearLayout);
					for (Approval.Item item2 : row) {
						cardViewLinearLayout.addView(getView(item2));
					}
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(marginHorizontal, marginHorizontal / 2, marginHorizontal, marginHorizontal);
					linearLayout.addView(cardView, layoutParams);
				}
				return linearLayout;
			}
		}
		return null;
	}

	private RelativeLayout getRelativeLayout() {
		int dpToPx = ScreenUtils.dpToPx(this, 14);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundColor(Color.WHITE);
		relativeLayout.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, ScreenUtils.dpToPx(this, 1));
		relativeLayout.setLayoutParams(layoutParams);
		return relativeLayout;
	}

	private TextView getTitleTextView(Approval.Item item) {
		TextView textView = new TextView(this);
		textView.setText(item.getLabel());
		textView.setTextColor(getResources().getColor(R.color.colorPrimary));
		textView.setTextSize(16);
		return textView;
	}

	private TextView getValueTextView(Approval.Item item) {
		TextView textView = new TextView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textView.setLayoutParams(layoutParams);
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.END);
		textView.setMaxWidth(ScreenUtils.dpToPx(this, 200));
		if (item.getValue().isJsonPrimitive()) {
			textView.setText(item.getValue().getAsString());
		}
		return textView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		mCallbacks.run(data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mStatus == 1) {
			menu.add("审批").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else if (mStatus == 2 && Config.getInstance(this).getAuth().getExportApproval() == 1) {
			menu.add(R.string.export).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mStatus == 1) {
			new AlertDialog.Builder(this).
					setTitle("审批").
					setView(getSubmitView()).
					setPositiveButton(R.string.agree, (dialog, which) -> {
						if (mTargetId == -1) {
							showWarning("请先选择下一级审批人");
							return;
						}
						mPresenter.executeApproval(mApproval.getProcessId(), 1, mEditTextSubmit.getText().toString(), mTargetId > 0 ? mTargetId : null);
					}).
					setNegativeButton(R.string.refuse, (dialog, which) -> {
						if (mEditTextSubmit.length() == 0) {
							showWarning("请输入拒绝原因");
							return;
						}
						mPresenter.executeApproval(mApproval.getProcessId(), 2, mEditTextSubmit.getText().toString(), null);
					}).
					show();
		} else if (mStatus == 2 && Config.getInstance(this).getAuth().getExportApproval() == 1) {
			mPresenter.downloadExportFile(mApproval);
		}
		return true;
	}

	private View getSubmitView() {
		LinearLayout linearLayout = new LinearLayout(getContext());
		int dpToPx = ScreenUtils.dpToPx(getContext(), 10);
		mEditTextSubmit = new EditText(getContext());
		mEditTextSubmit.setHint("请输入审批结果补充说明（拒绝时必填）");
		mEditTextSubmit.setLines(4);
		mEditTextSubmit.setGravity(Gravity.START);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2 * dpToPx, dpToPx, 2 * dpToPx, dpToPx);
		linearLayout.addView(mEditTextSubmit, layoutParams);
		return linearLayout;
	}

	@Override
	public void onExecuteSuccess() {
		showSuccess("处理成功");
		Config.getInstance(this).getUnreadCount().addApproval(-1);
		RxBus.getInstance().post(new App()).post(new Approval(1, 2));
		finish();
	}

	@Override
	public void onDownloadSuccess(File file) {
		new AlertDialog.Builder(this).
				setMessage("下载成功，已保存在本地文档，是否立即打开？").
				setPositiveButton(R.string.open, (dialog, which) -> ActivityUtils.openFileActivity(this, file)).
				setNegativeButton(R.string.cancel, null).
				show();
	}

	@Override
	public void onBackPressed() {
		if (mViewPagerImage != null && mViewPagerImage.getVisibility() == View.VISIBLE) {
			((HorizontalImageAdapter.PhotoViewPagerAdapter) mViewPagerImage.getAdapter()).hideViewPager();
		} else if (mPhotoViewImage != null && mPhotoViewImage.getVisibility() == View.VISIBLE) {
			mPhotoViewImage.performClick();
		} else {
			super.onBackPressed();
		}
	}

	interface Callback {
		void run(Intent intent);
	}

}
