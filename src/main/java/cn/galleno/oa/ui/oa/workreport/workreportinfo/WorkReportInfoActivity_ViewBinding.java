/*
 * Connects the work-report detail activity to its layout. It finds each required view by id,
 * assigns it to the activity's fields, and forwards clicks on the photo view and the post-comment
 * button to hidePhotoView and postComment. unbind clears those fields and listeners, and it fails
 * if called a second time.
 */
package cn.galleno.oa.ui.oa.workreport.workreportinfo;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.bm.library.PhotoView;

public final class WorkReportInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is what makes a repeated
   * unbind throw.
   */
  private WorkReportInfoActivity target;

  /**
   * Kept only so that unbind can detach the click listeners from these two views.
   */
  private View photoViewImageView;

  private View buttonPostcommentView;

  /**
   * Searches the decor view, so it finds the views set by setContentView in onCreate. The layout
   * must already be set when this runs.
   */
  @UiThread
  public WorkReportInfoActivity_ViewBinding(WorkReportInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkReportInfoActivity_ViewBinding(final WorkReportInfoActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes the lookup throw, and the quoted field name
    // appears in that message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextViewPlanLabel = Utils.findRequiredViewAsType(source, R.id.textview_planlabel, "field 'mTextViewPlanLabel'", TextView.class);
    target.mTextViewPlan = Utils.findRequiredViewAsType(source, R.id.textview_plan, "field 'mTextViewPlan'", TextView.class);
    target.mTextViewSummaryLabel = Utils.findRequiredViewAsType(source, R.id.textview_summarylabel, "field 'mTextViewSummaryLabel'", TextView.class);
    target.mTextViewSummary = Utils.findRequiredViewAsType(source, R.id.textview_summary, "field 'mTextViewSummary'", TextView.class);
    target.mLinearLayoutAttachmentList = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearLayoutAttachmentList'", LinearLayout.class);
    target.mLinearLayoutCommentList = Utils.findRequiredViewAsType(source, R.id.linearlayout_commentlist, "field 'mLinearLayoutCommentList'", LinearLayout.class);
    target.mEditTextComment = Utils.findRequiredViewAsType(source, R.id.edittext_comment, "field 'mEditTextComment'", EditText.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearlayout, "field 'mLinearLayout'", LinearLayout.class);
    // The photo view is looked up once and serves both as the mPhotoViewImage field and as the
    // view that receives the hidePhotoView click.
    view = Utils.findRequiredView(source, R.id.photoview_image, "field 'mPhotoViewImage' and method 'hidePhotoView'");
    target.mPhotoViewImage = Utils.castView(view, R.id.photoview_image, "field 'mPhotoViewImage'", PhotoView.class);
    photoViewImageView = view;
    // Debounced clicks ignore a second tap that arrives before the main thread re-enables clicks.
    // A double tap on the image or the post button therefore fires once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hidePhotoView();
      }
    });
    // The post button is needed only for its click, so it is stored here and not on the activity.
    view = Utils.findRequiredView(source, R.id.button_postcomment, "method 'postComment'");
    buttonPostcommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postComment();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled first. A second call then sees null and
    // throws instead of clearing again.
    WorkReportInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields releases the activity's references to the view hierarchy.
    target.mToolbar = null;
    target.mTextViewPlanLabel = null;
    target.mTextViewPlan = null;
    target.mTextViewSummaryLabel = null;
    target.mTextViewSummary = null;
    target.mLinearLayoutAttachmentList = null;
    target.mLinearLayoutCommentList = null;
    target.mEditTextComment = null;
    target.mScrollView = null;
    target.mLinearLayout = null;
    target.mPhotoViewImage = null;

    // The listeners are detached because each anonymous listener holds the activity.
    photoViewImageView.setOnClickListener(null);
    photoViewImageView = null;
    buttonPostcommentView.setOnClickListener(null);
    buttonPostcommentView = null;
  }
}
