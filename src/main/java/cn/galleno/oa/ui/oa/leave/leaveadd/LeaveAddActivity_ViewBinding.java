/*
 * Connects a LeaveAddActivity to its layout: each bound field is looked up by id and cast to its
 * type. The three selection rows get click listeners that call selectType, selectBeginTime and
 * selectEndTime. The row views are kept so unbind can detach their listeners and null every field,
 * after which the binding cannot be used again.
 */
package cn.galleno.oa.ui.oa.leave.leaveadd;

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

public final class LeaveAddActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here marks the binding as already released.
   */
  private LeaveAddActivity target;

  private View viewRelativelayoutType;

  private View viewRelativelayoutBegintime;

  private View viewRelativelayoutEndtime;

  @UiThread
  public LeaveAddActivity_ViewBinding(LeaveAddActivity target) {
    // Binding against the decor view lets the lookups search the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeaveAddActivity_ViewBinding(final LeaveAddActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, with the quoted field
    // name in the message, so a layout mismatch fails at bind time rather than later.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEdittextCause = Utils.findRequiredViewAsType(source, R.id.edittext_cause, "field 'mEdittextCause'", EditText.class);
    target.mTextviewType = Utils.findRequiredViewAsType(source, R.id.textview_type, "field 'mTextviewType'", TextView.class);
    target.mTextviewBegintime = Utils.findRequiredViewAsType(source, R.id.textview_begintime, "field 'mTextviewBegintime'", TextView.class);
    target.mTextviewEndtime = Utils.findRequiredViewAsType(source, R.id.textview_endtime, "field 'mTextviewEndtime'", TextView.class);
    target.mTextviewDays = Utils.findRequiredViewAsType(source, R.id.textview_days, "field 'mTextviewDays'", TextView.class);
    target.mEdittextRemark = Utils.findRequiredViewAsType(source, R.id.edittext_remark, "field 'mEdittextRemark'", EditText.class);
    target.mSwitchIsurgency = Utils.findRequiredViewAsType(source, R.id.switch_isurgency, "field 'mSwitchIsurgency'", Switch.class);
    target.mRefreshRecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshRecyclerviewAttachmentlist'", RefreshRecyclerView.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.relativelayout_type, "method 'selectType'");
    viewRelativelayoutType = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not open the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectType();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_begintime, "method 'selectBeginTime'");
    viewRelativelayoutBegintime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectBeginTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_endtime, "method 'selectEndTime'");
    viewRelativelayoutEndtime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectEndTime();
      }
    });
  }

  @Override
  public void unbind() {
    LeaveAddActivity target = this.target;
    // A second unbind throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEdittextCause = null;
    target.mTextviewType = null;
    target.mTextviewBegintime = null;
    target.mTextviewEndtime = null;
    target.mTextviewDays = null;
    target.mEdittextRemark = null;
    target.mSwitchIsurgency = null;
    target.mRefreshRecyclerviewAttachmentlist = null;
    target.mViewpagerImage = null;

    // Removing the listeners stops the views from holding anonymous classes that reference the
    // activity.
    viewRelativelayoutType.setOnClickListener(null);
    viewRelativelayoutType = null;
    viewRelativelayoutBegintime.setOnClickListener(null);
    viewRelativelayoutBegintime = null;
    viewRelativelayoutEndtime.setOnClickListener(null);
    viewRelativelayoutEndtime = null;
  }
}
