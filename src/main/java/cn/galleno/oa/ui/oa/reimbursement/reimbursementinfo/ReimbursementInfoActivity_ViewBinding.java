/*
 * Implements ButterKnife's Unbinder for the detail activity: it assigns each @BindView field from
 * the inflated layout and wires the target row's click to selectTarget. The one-argument
 * constructor binds against the window's decor view, and the two-argument one looks each id up
 * under source. unbind clears every bound field and removes the one click listener, so the binding
 * can be released once.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementinfo;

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

public final class ReimbursementInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is what makes a second unbind call throw.
     */
    private ReimbursementInfoActivity target;

    /**
     * Kept only so unbind can detach the click listener from the target row.
     */
    private View targetView;

    @UiThread public ReimbursementInfoActivity_ViewBinding(ReimbursementInfoActivity target) {
        // The decor view holds the content set by setContentView, so binding must come after it,
        // as it does in onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread public ReimbursementInfoActivity_ViewBinding(final ReimbursementInfoActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under source or the view is not of the named
        // type; the quoted text names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextViewCode = Utils.findRequiredViewAsType(source, R.id.textview_code, "field 'mTextViewCode'", TextView.class);
        target.mTextViewCreateUsername = Utils.findRequiredViewAsType(source, R.id.textview_createusername, "field 'mTextViewCreateUsername'", TextView.class);
        target.mTextViewCreateTime = Utils.findRequiredViewAsType(source, R.id.textview_createtime, "field 'mTextViewCreateTime'", TextView.class);
        target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTextViewTitle'", TextView.class);
        target.mTextViewMoney = Utils.findRequiredViewAsType(source, R.id.textview_money, "field 'mTextViewMoney'", TextView.class);
        target.mTextViewUnit = Utils.findRequiredViewAsType(source, R.id.textview_unit, "field 'mTextViewUnit'", TextView.class);
        target.mTextViewConsumeTime = Utils.findRequiredViewAsType(source, R.id.textview_consumetime, "field 'mTextViewConsumeTime'", TextView.class);
        target.mTextViewRemark = Utils.findRequiredViewAsType(source, R.id.textview_remark, "field 'mTextViewRemark'", TextView.class);
        target.mTextViewFinancialType = Utils.findRequiredViewAsType(source, R.id.textview_financialtype, "field 'mTextViewFinancialType'", TextView.class);
        // The target row is both a field and a click source, so it is found once as a plain View
        // and then cast, and the error text names both uses.
        View view = Utils.findRequiredView(source, R.id.relativelayout_target, "field 'mRelativeLayoutTarget' and method 'selectTarget'");
        target.mRelativeLayoutTarget = Utils.castView(view, R.id.relativelayout_target, "field 'mRelativeLayoutTarget'", RelativeLayout.class);
        targetView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so selectTarget is not started
        // twice for one tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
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

    /**
     * Undoes the constructor: clears the fields so the activity no longer holds the views.
     */
    @Override public void unbind() {
        ReimbursementInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a repeated call hits the check above.
        this.target = null;

        target.mToolbar = null;
        target.mTextViewCode = null;
        target.mTextViewCreateUsername = null;
        target.mTextViewCreateTime = null;
        target.mTextViewTitle = null;
        target.mTextViewMoney = null;
        target.mTextViewUnit = null;
        target.mTextViewConsumeTime = null;
        target.mTextViewRemark = null;
        target.mTextViewFinancialType = null;
        target.mRelativeLayoutTarget = null;
        target.mTextViewTargetName = null;
        target.mLinearLayoutAttachmentList = null;
        target.mRefreshrecyclerviewAttachmentlist = null;
        target.mLinearLayoutProcessList = null;
        target.mImageViewJiaji = null;
        target.mViewpagerImage = null;

        // Detaches the listener so the row no longer refers back to the activity.
        targetView.setOnClickListener(null);
        targetView = null;
    }
}
