/*
 * Wires PurchaseAddActivity's annotated fields and click handlers to views in its layout, and
 * undoes that wiring. The constructor looks up each id under the source view, which is the decor
 * view by default. It then attaches debounced listeners that call addGoods and selectTarget.
 * unbind nulls the fields and detaches those listeners, and it may run only once.
 */
package cn.galleno.oa.ui.oa.purchase.purchaseadd;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

public final class PurchaseAddActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private PurchaseAddActivity target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View addGoodsView;
    private View selectTargetView;

    @UiThread
    public PurchaseAddActivity_ViewBinding(PurchaseAddActivity target) {
        // Uses the window's decor view, so lookups search the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PurchaseAddActivity_ViewBinding(PurchaseAddActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the id is missing or has
        // another type, so a layout change fails at bind time.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mLinearLayoutGoodList = Utils.findRequiredViewAsType(source, R.id.linearlayout_goodslist, "field 'mLinearLayoutGoodList'", LinearLayout.class);
        target.mTextViewGoodsName = Utils.findRequiredViewAsType(source, R.id.textview_goodsname, "field 'mTextViewGoodsName'", TextView.class);
        target.mTextViewPlanMoney = Utils.findRequiredViewAsType(source, R.id.textview_planMoney, "field 'mTextViewPlanMoney'", TextView.class);
        target.mTextViewTargetName = Utils.findRequiredViewAsType(source, R.id.textview_targetname, "field 'mTextViewTargetName'", TextView.class);
        target.mSwitchIsUrgency = Utils.findRequiredViewAsType(source, R.id.switch_isurgency, "field 'mSwitchIsUrgency'", Switch.class);
        target.mEditTextRemark = Utils.findRequiredViewAsType(source, R.id.edittext_remark, "field 'mEditTextRemark'", EditText.class);
        target.mRefreshRecyclerViewAttachmentList = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshRecyclerViewAttachmentList'", RefreshRecyclerView.class);
        target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.relativelayout_addgoods, "method 'addGoods'");
        addGoodsView = view;
        // Debouncing ignores clicks that arrive in quick succession, so one burst of taps cannot
        // start the goods editor twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addGoods();
            }
        });
        view = Utils.findRequiredView(source, R.id.relativelayout_target, "method 'selectTarget'");
        selectTargetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectTarget();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call finds target already null and throws.
        PurchaseAddActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mLinearLayoutGoodList = null;
        target.mTextViewGoodsName = null;
        target.mTextViewPlanMoney = null;
        target.mTextViewTargetName = null;
        target.mSwitchIsUrgency = null;
        target.mEditTextRemark = null;
        target.mRefreshRecyclerViewAttachmentList = null;
        target.mViewpagerImage = null;

        // Removing the listeners drops their references to the activity.
        addGoodsView.setOnClickListener(null);
        addGoodsView = null;
        selectTargetView.setOnClickListener(null);
        selectTargetView = null;
    }
}
