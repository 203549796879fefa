/*
 * Connects a SafeFragment to its inflated views. The constructor fills the fragment's toolbar,
 * duty grid and feedback container fields from the source view and routes clicks on six views to
 * the fragment's navigation methods. The clicked views are kept in fields so that unbind can
 * detach their listeners and then clear the fragment's fields. unbind may be called once; a second
 * call throws.
 */
package cn.galleno.oa.ui.main.safe;

import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

public final class SafeFragment_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which also marks that the bindings were already cleared.
     */
    private SafeFragment target;

    /**
     * Each of these six fields holds one clickable view so unbind can remove its listener.
     */
    private View view2131296407;
    private View view2131296410;
    private View view2131296409;
    private View view2131296408;
    private View view2131296518;
    private View view2131296520;

    @UiThread
    public SafeFragment_ViewBinding(final SafeFragment target, View source) {
        this.target = target;
        // Each lookup names the field it fills, and that name is used in the error raised when the
        // view is missing or of another type.
        target.mToolbar =
                Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mGridlayoutDutylist = Utils.findRequiredViewAsType(source,
                R.id.gridlayout_dutylist, "field 'mGridlayoutDutylist'", GridLayout.class);
        target.mLinearlayoutFeedbacklist = Utils.findRequiredViewAsType(source,
                R.id.linearlayout_feedbacklist, "field 'mLinearlayoutFeedbacklist'",
                LinearLayout.class);
        view2131296407 =
                Utils.findRequiredView(source, R.id.iconbutton_addduty, "method 'addDuty'");
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a quick double tap starts only one activity.
        view2131296407.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addDuty();
            }
        });
        view2131296410 =
                Utils.findRequiredView(source, R.id.iconbutton_feedbackadd, "method 'addFeedback'");
        view2131296410.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addFeedback();
            }
        });
        view2131296409 = Utils.findRequiredView(source, R.id.iconbutton_check, "method 'openCheckList'");
        view2131296409.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openCheckList();
            }
        });
        view2131296408 = Utils.findRequiredView(source, R.id.iconbutton_chart, "method 'openChartList'");
        view2131296408.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openChartList();
            }
        });
        view2131296518 = Utils.findRequiredView(source, R.id.relativelayout_dutylist_more, "method 'openDutyList'");
        view2131296518.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openDutyList();
            }
        });
        view2131296520 = Utils.findRequiredView(source, R.id.relativelayout_feedbacklist_more, "method 'openFeedbackList'");
        view2131296520.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFeedbackList();
            }
        });
    }

    @Override
    public void unbind() {
        SafeFragment target = this.target;
        // Fails fast on a second call, because the fields it would clear are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mGridlayoutDutylist = null;
        target.mLinearlayoutFeedbacklist = null;

        // The listener is removed before the reference is dropped, so the view no longer calls
        // back into a fragment whose fields are now null.
        view2131296407.setOnClickListener(null);
        view2131296407 = null;
        view2131296410.setOnClickListener(null);
        view2131296410 = null;
        view2131296409.setOnClickListener(null);
        view2131296409 = null;
        view2131296408.setOnClickListener(null);
        view2131296408 = null;
        view2131296518.setOnClickListener(null);
        view2131296518 = null;
        view2131296520.setOnClickListener(null);
        view2131296520 = null;
    }

}
