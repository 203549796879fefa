/*
 * Connects ReimbursementAddActivity to its layout: each annotated view field is looked up by id in
 * a root view and cast to its declared type, and three row layouts get click listeners that call
 * the matching activity methods. unbind reverses this by dropping the target reference, clearing
 * the fields and detaching the listeners, so it may run only once. The clicked rows are kept in
 * fields so that unbind can reach them again.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementadd;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

public final class ReimbursementAddActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private ReimbursementAddActivity target;

  /**
   * Row that opens selectConsumeTime, kept so its listener can be removed in unbind.
   */
  private View view2131296514;

  /**
   * Row that opens selectUnit, kept for the same reason.
   */
  private View view2131296530;

  /**
   * Row that opens selectTarget, kept for the same reason.
   */
  private View view2131296526;

  @UiThread
  public ReimbursementAddActivity_ViewBinding(ReimbursementAddActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole window and must
    // run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReimbursementAddActivity_ViewBinding(final ReimbursementAddActivity target, View source) {
    this.target = target;

    View view;
    // If an id is missing or the view has the wrong type, the lookup throws, and its message
    // includes the quoted field description.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEditTextTitle = Utils.findRequiredViewAsType(source, R.id.edittext_title, "field 'mEditTextTitle'", TextView.class);
    target.mEditTextMoney = Utils.findRequiredViewAsType(source, R.id.edittext_money, "field 'mEditTextMoney'", EditText.class);
    target.mTextViewConsumeTime = Utils.findRequiredViewAsType(source, R.id.textview_consumetime, "field 'mTextViewConsumeTime'", TextView.class);
    target.mTextViewUnit = Utils.findRequiredViewAsType(source, R.id.textview_unit, "field 'mTextViewUnit'", TextView.class);
    target.mTextViewTargetName = Utils.findRequiredViewAsType(source, R.id.textview_targetname, "field 'mTextViewTargetName'", TextView.class);
    target.mSwitchIsUrgency = Utils.findRequiredViewAsType(source, R.id.switch_isurgency, "field 'mSwitchIsUrgency'", Switch.class);
    target.mEditTextRemark = Utils.findRequiredViewAsType(source, R.id.edittext_remark, "field 'mEditTextRemark'", EditText.class);
    target.mRefreshRecyclerViewAttachmentList = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshRecyclerViewAttachmentList'", RefreshRecyclerView.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.relativelayout_consumetime, "method 'selectConsumeTime'");
    view2131296514 = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one is
    // cleared, so a quick double tap opens one date picker, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectConsumeTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_unit, "method 'selectUnit'");
    view2131296530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectUnit();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_target, "method 'selectTarget'");
    view2131296526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectTarget();
      }
    });
  }

  @Override
  public void unbind() {
    ReimbursementAddActivity target = this.target;
    // A second call fails fast instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so even if a later step fails, another call is still
    // rejected.
    this.target = null;

    target.mToolbar = null;
    target.mEditTextTitle = null;
    target.mEditTextMoney = null;
    target.mTextViewConsumeTime = null;
    target.mTextViewUnit = null;
    target.mTextViewTargetName = null;
    target.mSwitchIsUrgency = null;
    target.mEditTextRemark = null;
    target.mRefreshRecyclerViewAttachmentList = null;
    target.mViewpagerImage = null;

    // Detaching the listeners drops the references that the anonymous classes hold to the
    // activity.
    view2131296514.setOnClickListener(null);
    view2131296514 = null;
    view2131296530.setOnClickListener(null);
    view2131296530 = null;
    view2131296526.setOnClickListener(null);
    view2131296526 = null;
  }
}
