/*
 * Wires GoodsInfoActivity's annotated fields to views from its layout and routes clicks on the
 * time row to onSelectTime. Binding happens in the constructor, and unbind reverses it once. The
 * single-argument constructor searches the activity's whole decor view. Each required lookup fails
 * if its id is missing or has the wrong type. The time row's view is also kept in a field, so
 * unbind can detach its listener.
 */
package cn.galleno.oa.ui.oa.purchase.goodsinfo;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

public final class GoodsInfoActivity_ViewBinding implements Unbinder {
    private GoodsInfoActivity target;

    /**
     * Kept only so unbind can remove the click listener it set.
     */
    private View selectTimeView;

    @UiThread
    public GoodsInfoActivity_ViewBinding(GoodsInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GoodsInfoActivity_ViewBinding(GoodsInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEditTextTitle = Utils.findRequiredViewAsType(source, R.id.edittext_title, "field 'mEditTextTitle'", EditText.class);
        target.mEditTextBrand = Utils.findRequiredViewAsType(source, R.id.edittext_brand, "field 'mEditTextBrand'", EditText.class);
        target.mEditTextStandard = Utils.findRequiredViewAsType(source, R.id.edittext_standard, "field 'mEditTextStandard'", EditText.class);
        target.mEditTextNumber = Utils.findRequiredViewAsType(source, R.id.edittext_number, "field 'mEditTextNumber'", EditText.class);
        target.mEditTextHighestPrice = Utils.findRequiredViewAsType(source, R.id.edittext_highestprice, "field 'mEditTextHighestPrice'", EditText.class);
        target.mEditTextMoney = Utils.findRequiredViewAsType(source, R.id.edittext_money, "field 'mEditTextMoney'", EditText.class);
        // One lookup serves both the field and the click method, so the description names both for
        // the failure message.
        view = Utils.findRequiredView(source, R.id.relativelayout_time, "field 'mRelativeLayoutTime' and method 'onSelectTime'");
        target.mRelativeLayoutTime = Utils.castView(view, R.id.relativelayout_time, "field 'mRelativeLayoutTime'", RelativeLayout.class);
        selectTimeView = view;
        // The debouncing listener forwards the click to onSelectTime, which opens the picker
        // dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectTime();
            }
        });
        target.mTextViewLastPurchaseTime = Utils.findRequiredViewAsType(source, R.id.textview_time, "field 'mTextViewLastPurchaseTime'", TextView.class);
        target.mEditTextProvidingUnit = Utils.findRequiredViewAsType(source, R.id.edittext_providingunit, "field 'mEditTextProvidingUnit'", EditText.class);
        target.mEditTextProvidingPerson = Utils.findRequiredViewAsType(source, R.id.edittext_providingperson, "field 'mEditTextProvidingPerson'", EditText.class);
        target.mEditTextProvidingTel = Utils.findRequiredViewAsType(source, R.id.edittext_providingtel, "field 'mEditTextProvidingTel'", EditText.class);
    }

    @Override
    public void unbind() {
        GoodsInfoActivity target = this.target;
        // A second call finds target already null and throws, so each binding can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mEditTextTitle = null;
        target.mEditTextBrand = null;
        target.mEditTextStandard = null;
        target.mEditTextNumber = null;
        target.mEditTextHighestPrice = null;
        target.mEditTextMoney = null;
        target.mRelativeLayoutTime = null;
        target.mTextViewLastPurchaseTime = null;
        target.mEditTextProvidingUnit = null;
        target.mEditTextProvidingPerson = null;
        target.mEditTextProvidingTel = null;

        // Detaching the listener drops the click handler's hold on the activity.
        selectTimeView.setOnClickListener(null);
        selectTimeView = null;
    }
}
