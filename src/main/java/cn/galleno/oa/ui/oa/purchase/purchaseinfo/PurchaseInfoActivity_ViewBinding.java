/*
 * Connects PurchaseInfoActivity's annotated fields to views found under a root view and wires the
 * target row's click to selectTarget. The one-argument constructor uses the window's decor view as
 * that root. The two-argument constructor looks up each id and fails with a message naming the
 * field when a view is missing or of the wrong type. unbind clears every field and the click
 * listener, and it can run only once.
 */
package cn.galleno.oa.ui.oa.purchase.purchaseinfo;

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

public final class PurchaseInfoActivity_ViewBinding implements Unbinder {
  private PurchaseInfoActivity target;

  /**
   * Kept so unbind can remove the click listener installed here.
   */
  private View relativeLayoutTargetView;

  @UiThread
  public PurchaseInfoActivity_ViewBinding(PurchaseInfoActivity target) {
    // Must run after setContentView, because the lookups search the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchaseInfoActivity_ViewBinding(final PurchaseInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view is not of the given
    // class, so a mismatched layout fails at bind time.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextViewCode = Utils.findRequiredViewAsType(source, R.id.textview_code, "field 'mTextViewCode'", TextView.class);
    target.mTextViewCreateUserName = Utils.findRequiredViewAsType(source, R.id.textview_createusername, "field 'mTextViewCreateUserName'", TextView.class);
    target.mTextViewCreateTime = Utils.findRequiredViewAsType(source, R.id.textview_createtime, "field 'mTextViewCreateTime'", TextView.class);
    target.mTextViewPlanMoney = Utils.findRequiredViewAsType(source, R.id.textview_planMoney, "field 'mTextViewPlanMoney'", TextView.class);
    target.mTextViewRemark = Utils.findRequiredViewAsType(source, R.id.textview_remark, "field 'mTextViewRemark'", TextView.class);
    target.mTextViewFinancialType = Utils.findRequiredViewAsType(source, R.id.textview_financialtype, "field 'mTextViewFinancialType'", TextView.class);
    // The target row is fetched untyped first because it serves both the field and the click
    // method, and the message names both.
    view = Utils.findRequiredView(source, R.id.relativelayout_target, "field 'mRelativeLayoutTarget' and method 'selectTarget'");
    target.mRelativeLayoutTarget = Utils.castView(view, R.id.relativelayout_target, "field 'mRelativeLayoutTarget'", RelativeLayout.class);
    relativeLayoutTargetView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls selectTarget
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTarget();
      }
    });
    target.mTextViewTargetName = Utils.findRequiredViewAsType(source, R.id.textview_targetname, "field 'mTextViewTargetName'", TextView.class);
    target.mLinearLayoutGoodsList = Utils.findRequiredViewAsType(source, R.id.linearlayout_goodslist, "field 'mLinearLayoutGoodsList'", LinearLayout.class);
    target.mLinearLayoutAttachmentList = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearLayoutAttachmentList'", LinearLayout.class);
    target.mRefreshrecyclerviewAttachmentlist = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshrecyclerviewAttachmentlist'", RefreshRecyclerView.class);
    target.mLinearLayoutProcessList = Utils.findRequiredViewAsType(source, R.id.linearlayout_processlist, "field 'mLinearLayoutProcessList'", LinearLayout.class);
    target.mImageViewJiaji = Utils.findRequiredViewAsType(source, R.id.imageview_jiaji, "field 'mImageViewJiaji'", ImageView.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PurchaseInfoActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes that check fail on any later call.
    this.target = null;

    target.mToolbar = null;
    target.mTextViewCode = null;
    target.mTextViewCreateUserName = null;
    target.mTextViewCreateTime = null;
    target.mTextViewPlanMoney = null;
    target.mTextViewRemark = null;
    target.mTextViewFinancialType = null;
    target.mRelativeLayoutTarget = null;
    target.mTextViewTargetName = null;
    target.mLinearLayoutGoodsList = null;
    target.mLinearLayoutAttachmentList = null;
    target.mRefreshrecyclerviewAttachmentlist = null;
    target.mLinearLayoutProcessList = null;
    target.mImageViewJiaji = null;
    target.mViewpagerImage = null;

    // Removing the listener drops the anonymous listener's hold on the activity through the stored
    // view.
    relativeLayoutTargetView.setOnClickListener(null);
    relativeLayoutTargetView = null;
  }
}
