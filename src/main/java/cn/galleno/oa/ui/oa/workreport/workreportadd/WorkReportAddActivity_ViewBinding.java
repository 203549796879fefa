/*
 * Connects the work-report form activity to its layout. It looks up each required view by id and
 * stores it in the activity's fields, then attaches click listeners that forward to the activity's
 * hidePhotoView, selectType, selectBeginTime, selectEndTime, selectTarget and addAttachment
 * methods. The views that carry listeners are also kept here so that unbind can detach them. The
 * constructor binds, and unbind reverses that and may run only once.
 */
package cn.galleno.oa.ui.oa.workreport.workreportadd;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.bm.library.PhotoView;

public final class WorkReportAddActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is the marker that the
   * bindings are already cleared.
   */
  private WorkReportAddActivity target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners. Each one is set
   * in the two-argument constructor.
   */
  private View photoViewImageView;

  private View relativeLayoutTypeView;

  private View relativeLayoutBegintimeView;

  private View relativeLayoutEndtimeView;

  private View relativeLayoutTargetView;

  private View buttonAddattachmentView;

  /**
   * Uses the window's decor view as the search root, so the whole hierarchy set by setContentView
   * is searched. The layout therefore has to be set before this runs.
   */
  @UiThread
  public WorkReportAddActivity_ViewBinding(WorkReportAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkReportAddActivity_ViewBinding(final WorkReportAddActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view is not of the given
    // type. The quoted text names the field in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextviewType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'mTextviewType'", TextView.class);
    target.mTextviewBegintime = Utils.findRequiredViewAsType(source, R.id.textview_begintime, "field 'mTextviewBegintime'", TextView.class);
    target.mTextviewEndtime = Utils.findRequiredViewAsType(source, R.id.textview_endtime, "field 'mTextviewEndtime'", TextView.class);
    target.mTextviewTargetname = Utils.findRequiredViewAsType(source, R.id.textview_targetname, "field 'mTextviewTargetname'", TextView.class);
    target.mTextviewPlanlabel = Utils.findRequiredViewAsType(source, R.id.textview_planlabel, "field 'mTextviewPlanlabel'", TextView.class);
    target.mEdittextPlan = Utils.findRequiredViewAsType(source, R.id.edittext_plan, "field 'mEdittextPlan'", EditText.class);
    target.mTextviewSummarylabel = Utils.findRequiredViewAsType(source, R.id.textview_summarylabel, "field 'mTextviewSummarylabel'", TextView.class);
    target.mEdittextSummary = Utils.findRequiredViewAsType(source, R.id.edittext_summary, "field 'mEdittextSummary'", EditText.class);
    target.mLinearlayoutAttachmentlist = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearlayoutAttachmentlist'", LinearLayout.class);
    // The photo view is both a field and a click target. It is found once, cast for the field, and
    // the same View is reused for the listener.
    view = Utils.findRequiredView(source, R.id.photoview_image, "field 'mPhotoviewImage' and method 'hidePhotoView'");
    target.mPhotoviewImage = Utils.castView(view, R.id.photoview_image, "field 'mPhotoviewImage'", PhotoView.class);
    photoViewImageView = view;
    // A DebouncingOnClickListener ignores further clicks until the main thread has run the
    // re-enable it posts. A rapid double tap therefore calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hidePhotoView();
      }
    });
    // The rows below are needed only for their clicks, so they are stored here and not on the
    // activity.
    view = Utils.findRequiredView(source, R.id.relativelayout_type, "method 'selectType'");
    relativeLayoutTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectType();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_begintime, "method 'selectBeginTime'");
    relativeLayoutBegintimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBeginTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_endtime, "method 'selectEndTime'");
    relativeLayoutEndtimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_target, "method 'selectTarget'");
    relativeLayoutTargetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTarget();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_addattachment, "method 'addAttachment'");
    buttonAddattachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAttachment();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is nulled. A second call then finds null
    // and throws IllegalStateException.
    WorkReportAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the bound views.
    target.mToolbar = null;
    target.mTextviewType = null;
    target.mTextviewBegintime = null;
    target.mTextviewEndtime = null;
    target.mTextviewTargetname = null;
    target.mTextviewPlanlabel = null;
    target.mEdittextPlan = null;
    target.mTextviewSummarylabel = null;
    target.mEdittextSummary = null;
    target.mLinearlayoutAttachmentlist = null;
    target.mPhotoviewImage = null;

    // Removing each listener breaks the link from the view back to the activity, which the
    // anonymous listener classes hold.
    photoViewImageView.setOnClickListener(null);
    photoViewImageView = null;
    relativeLayoutTypeView.setOnClickListener(null);
    relativeLayoutTypeView = null;
    relativeLayoutBegintimeView.setOnClickListener(null);
    relativeLayoutBegintimeView = null;
    relativeLayoutEndtimeView.setOnClickListener(null);
    relativeLayoutEndtimeView = null;
    relativeLayoutTargetView.setOnClickListener(null);
    relativeLayoutTargetView = null;
    buttonAddattachmentView.setOnClickListener(null);
    buttonAddattachmentView = null;
  }
}
