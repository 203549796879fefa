/*
 * Shows one work report, lists its attachments and comments, and lets the user add a comment.
 * onCreate reads the "id" extra and asks the presenter to load the report. The report comes back
 * through showWorkReportInfo and is kept in mWorkReport, which the attachment listener and
 * postComment both rely on. Tapping an attachment downloads it into the app's Downloads files
 * directory. It is then either shown in the photo view, when its type is "image", or opened with
 * another activity. A posted comment returns through onPostSuccess and is appended to the list.
 */
package cn.galleno.oa.ui.oa.workreport.workreportinfo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Attachment;
import cn.galleno.oa.data.entity.WorkReport;
import cn.galleno.oa.ui.BaseActivity;

import com.bm.library.Info;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alsavo.helper.util.ActivityUtils;
import com.alsavo.helper.util.DownloadUtils;
import com.alsavo.helper.util.FileUtils;
import com.alsavo.helper.util.ImeUtils;
import com.alsavo.helper.util.PhotoViewUtils;
import com.alsavo.helper.view.TextAvatarView;

import java.io.File;

public final class WorkReportInfoActivity extends BaseActivity implements WorkReportInfoContract.View {
  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  @BindView(R.id.textview_planlabel)
  TextView mTextViewPlanLabel;
  @BindView(R.id.textview_plan)
  TextView mTextViewPlan;
  @BindView(R.id.textview_summarylabel)
  TextView mTextViewSummaryLabel;
  @BindView(R.id.textview_summary)
  TextView mTextViewSummary;

  @BindView(R.id.linearlayout_attachmentlist)
  LinearLayout mLinearLayoutAttachmentList;

  @BindView(R.id.linearlayout_commentlist)
  LinearLayout mLinearLayoutCommentList;

  @BindView(R.id.edittext_comment)
  EditText mEditTextComment;

  @BindView(R.id.scrollview)
  ScrollView mScrollView;
  @BindView(R.id.linearlayout)
  LinearLayout mLinearLayout;

  @BindView(R.id.photoview_image)
  PhotoView mPhotoViewImage;

  /**
   * The presenter is created with this activity as its view, so its results come back to
   * showWorkReportInfo and onPostSuccess.
   */
  private final WorkReportInfoContract.Presenter mPresenter = new WorkReportInfoPresenter(this);

  /**
   * Position info for the photo view animation. It is captured when an image is shown and reused
   * by hidePhotoView to animate back to the same place.
   */
  private Info mInfo;
  /**
   * Stays null until showWorkReportInfo runs. postComment checks it before sending anything.
   */
  private WorkReport mWorkReport;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_workreportinfo);
    ButterKnife.bind(this);
    setToolbar(mToolbar);

    mPhotoViewImage.enable();

    // If the "id" extra is missing, the id falls back to 0, which is still passed to the
    // presenter.
    int id = getIntent().getIntExtra("id", 0);
    mPresenter.getWorkReportInfo(id);
  }

  @Override
  public void showWorkReportInfo(WorkReport workReport) {
    mWorkReport = workReport;

    mTextViewPlanLabel.setText(mWorkReport.getPlanLabel());
    mTextViewPlan.setText(mWorkReport.getPlan());

    mTextViewSummaryLabel.setText(mWorkReport.getSummaryLabel());
    mTextViewSummary.setText(mWorkReport.getSummary());

    // The attachment container is made visible only when there is at least one attachment.
    // Otherwise it keeps the visibility given in the layout.
    if (!mWorkReport.getAttachmentList().isEmpty()) {
      mLinearLayoutAttachmentList.setVisibility(View.VISIBLE);
      for (int i = 0; i < mWorkReport.getAttachmentList().size(); i++) {
        TextView textView =
            (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mLinearLayoutAttachmentList, false);
        textView.setText(mWorkReport.getAttachmentList().get(i).getName());
        // The list index is stored as the tag so the shared listener can find which attachment was
        // tapped.
        textView.setTag(i);
        textView.setOnClickListener(mOnAttachmentClickListener);
        textView.setBackground(getSelectedItemDrawable());
        mLinearLayoutAttachmentList.addView(textView);
      }
    }

    // The comment list is hidden when empty. onPostSuccess makes it visible again when a comment
    // is added.
    if (mWorkReport.getCommentList().isEmpty()) {
      mLinearLayoutCommentList.setVisibility(View.GONE);
    }

    for (WorkReport.Comment comment : mWorkReport.getCommentList()) {
      // Each row is inflated with attachToRoot false and then added explicitly. This way it gets
      // the parent's layout params without being attached twice.
      View view = getLayoutInflater().inflate(R.layout.activity_workreport_commentlist_item, mLinearLayoutCommentList, false);
      ((TextAvatarView) view.findViewById(R.id.textavatarview_avatar)).setText(comment.getRealname());
      ((TextView) view.findViewById(R.id.textview_realname)).setText(comment.getRealname());
      ((TextView) view.findViewById(R.id.textview_createtime)).setText(comment.getCreateTime());
      ((TextView) view.findViewById(R.id.textview_content)).setText(comment.getContent());
      mLinearLayoutCommentList.addView(view);
    }
  }

  /**
   * One listener is shared by all attachment rows. It maps the tapped row back to an entry through
   * the view's integer tag, so mWorkReport must still be the report those rows were built from.
   */
  private final View.OnClickListener mOnAttachmentClickListener = view -> {
    Attachment attachment = mWorkReport.getAttachmentList().get((int) view.getTag());
    File file = new File(FileUtils.getFilesDir(this, Environment.DIRECTORY_DOWNLOADS), attachment.getLocalFileName());

    Api.subscribe(this, DownloadUtils.download(this, attachment.getImageUrl(this), file, attachment.getName()), file1 -> {
      if (attachment.getFileType().equals("image")) {
        // SimpleTarget(1080, 1080) asks Glide to decode at that fixed size rather than at the size
        // of a view.
        Glide.with(this)
            .load(file1)
            .into(new SimpleTarget<Drawable>(1080, 1080) {
              @Override
              public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                // The info taken here is saved in mInfo so that hidePhotoView can animate the
                // image back to where it started.
                mInfo = PhotoViewUtils.getCenterInfo(WorkReportInfoActivity.this);
                mPhotoViewImage.setVisibility(View.VISIBLE);
                mPhotoViewImage.setImageDrawable(resource);
                mPhotoViewImage.animaFrom(mInfo);
              }
            });
      } else {
        ActivityUtils.openFileActivity(this, file1);
      }
    });
  };

  @OnClick(R.id.button_postcomment)
  void postComment() {
    // An empty field gets an error and nothing is sent. If there is text but the report has not
    // loaded yet, the tap does nothing.
    if (mEditTextComment.length() == 0) {
      mEditTextComment.setError("请先输入评论内容");
    } else if (mWorkReport != null) {
      mPresenter.postWorkReportComment(mWorkReport.getId(), mEditTextComment.getText().toString());
    }
  }

  @Override
  public void onPostSuccess(WorkReport.Comment comment) {
    mLinearLayoutCommentList.setVisibility(View.VISIBLE);

    View view = getLayoutInflater().inflate(R.layout.activity_workreport_commentlist_item, mLinearLayoutCommentList, false);
    ((TextAvatarView) view.findViewById(R.id.textavatarview_avatar)).setText(comment.getRealname());
    ((TextView) view.findViewById(R.id.textview_realname)).setText(comment.getRealname());
    ((TextView) view.findViewById(R.id.textview_createtime)).setText(comment.getCreateTime());
    ((TextView) view.findViewById(R.id.textview_content)).setText(comment.getContent());
    mLinearLayoutCommentList.addView(view);

    // After the new row is added, the input is cleared and focus moves to the container so the
    // EditText loses it. The keyboard is then hidden and the view scrolls to the bottom, where the
    // new comment sits.
    mEditTextComment.setText(null);
    mLinearLayout.requestFocus();
    ImeUtils.hideIme(this, getWindow().getDecorView().getWindowToken());
    mScrollView.fullScroll(View.FOCUS_DOWN);
  }

  @OnClick(R.id.photoview_image)
  void hidePhotoView() {
    // The image is cleared and the view hidden only once the closing animation ends. After that,
    // onBackPressed falls through to the normal behaviour.
    mPhotoViewImage.animaTo(mInfo, () -> {
      mPhotoViewImage.setImageDrawable(null);
      mPhotoViewImage.setVisibility(View.GONE);
    });
  }

  @Override
  public void onBackPressed() {
    // Back closes an open photo view first. Only when the photo view is hidden does the activity
    // handle back as usual.
    if (mPhotoViewImage.getVisibility() == View.VISIBLE) {
      hidePhotoView();
    } else {
      super.onBackPressed();
    }
  }
}
