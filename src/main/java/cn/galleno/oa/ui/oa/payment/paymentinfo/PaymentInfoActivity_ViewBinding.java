/*
 * Binds the activity's @BindView fields and its selectTarget click handler to views in its layout,
 * and clears them again. The one-argument constructor searches the window's decor view, so it
 * needs the layout set first, as onCreate does before ButterKnife.bind. Each required lookup
 * throws when the id is absent or the view has the wrong type. unbind nulls every bound field and
 * removes the click listener, and it may run only once.
 */
package cn.galleno.oa.ui.oa.payment.paymentinfo;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

public final class PaymentInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PaymentInfoActivity target;

  /**
   * Held apart from the activity field so unbind can still remove the listener after nulling
   * mRelativeLayoutTarget.
   */
  private View relativeLayoutTargetView;

  @UiThread
  public PaymentInfoActivity_ViewBinding(PaymentInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentInfoActivity_ViewBinding(final PaymentInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextViewCode = Utils.findRequiredViewAsType(source, R.id.textview_code, "field 'mTextViewCode'", TextView.class);
    target.mTextViewCreateUsername = Utils.findRequiredViewAsType(source, R.id.textview_createusername, "field 'mTextViewCreateUsername'", TextView.class);
    target.mTextViewCreateTime = Utils.findRequiredViewAsType(source, R.id.textview_createtime, "field 'mTextViewCreateTime'", TextView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewMoney = Utils.findRequiredViewAsType(source, R.id.textview_money, "field 'mTextViewMoney'", TextView.class);
    target.mTextViewPayDepartment = Utils.findRequiredViewAsType(source, R.id.textview_paydepartment, "field 'mTextViewPayDepartment'", TextView.class);
    target.mTextViewReceiveDepartment = Utils.findRequiredViewAsType(source, R.id.textview_receivedepartment, "field 'mTextViewReceiveDepartment'", TextView.class);
    target.mTextViewBank = Utils.findRequiredViewAsType(source, R.id.textview_bank, "field 'mTextViewBank'", TextView.class);
    target.mTextViewBankAccount = Utils.findRequiredViewAsType(source, R.id.textview_bankaccount, "field 'mTextViewBankAccount'", TextView.class);
    target.mTextViewFinancialType = Utils.findRequiredViewAsType(source, R.id.textview_financialtype, "field 'mTextViewFinancialType'", TextView.class);
    // One lookup serves both the field and the click method; the description names both so a
    // failure message points at each use.
    view = Utils.findRequiredView(source, R.id.relativelayout_target, "field 'mRelativeLayoutTarget' and method 'selectTarget'");
    target.mRelativeLayoutTarget = Utils.castView(view, R.id.relativelayout_target, "field 'mRelativeLayoutTarget'", RelativeLayout.class);
    relativeLayoutTargetView = view;
    // The debouncing listener drops repeat taps that arrive in quick succession before forwarding
    // the tap to selectTarget.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTarget();
      }
    });
    target.mTextViewTargetName = Utils.findRequiredViewAsType(source, R.id.textview_targetname, "field 'mTextViewTargetName'", TextView.class);
    target.mLinearLayoutAttachmentList = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearLayoutAttachmentList'", LinearLayout.class);
    target.mRefreshrecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshrecyclerviewAttachmentlist'", RefreshRecyclerView.class);
    target.mLinearLayoutProcessList = Utils.findRequiredViewAsType(source, R.id.linearlayout_processlist, "field 'mLinearLayoutProcessList'", LinearLayout.class);
    target.mImageViewJiaji = Utils.findRequiredViewAsType(source, R.id.imageview_jiaji, "field 'mImageViewJiaji'", ImageView.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PaymentInfoActivity target = this.target;
    // A second unbind throws IllegalStateException rather than failing on the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTextViewCode = null;
    target.mTextViewCreateUsername = null;
    target.mTextViewCreateTime = null;
    target.mTextViewTitle = null;
    target.mTextViewMoney = null;
    target.mTextViewPayDepartment = null;
    target.mTextViewReceiveDepartment = null;
    target.mTextViewBank = null;
    target.mTextViewBankAccount = null;
    target.mTextViewFinancialType = null;
    target.mRelativeLayoutTarget = null;
    target.mTextViewTargetName = null;
    target.mLinearLayoutAttachmentList = null;
    target.mRefreshrecyclerviewAttachmentlist = null;
    target.mLinearLayoutProcessList = null;
    target.mImageViewJiaji = null;
    target.mViewpagerImage = null;

    // Detaching the listener stops the view from holding the activity through the click callback.
    relativeLayoutTargetView.setOnClickListener(null);
    relativeLayoutTargetView = null;
  }
}
