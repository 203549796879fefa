/*
 * Connects the activity's annotated fields and click handlers to its layout. The constructor looks
 * up each view by id and either stores it in the activity field or attaches a click listener that
 * calls the matching method. unbind reverses all of this, and it may run only once.
 * ButterKnife.bind in the activity creates this object.
 */
package cn.galleno.oa.ui.oa.reservation.reservationadd;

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

public final class ReservationAddActivity_ViewBinding implements Unbinder {
    private ReservationAddActivity target;

    /**
     * Kept only so unbind can remove the listeners from the three clickable rows.
     */
    private View view2131296519;

    private View view2131296516;

    private View view2131296510;

    @UiThread
    public ReservationAddActivity_ViewBinding(ReservationAddActivity target) {
        // Uses the window's decor view as the root when searching for ids.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReservationAddActivity_ViewBinding(final ReservationAddActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view has the wrong type, and the quoted
        // text names the field or method in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEdittextTitle = Utils.findRequiredViewAsType(source, R.id.edittext_title, "field 'mEdittextTitle'", EditText.class);
        target.mTextviewRoom = Utils.findRequiredViewAsType(source, R.id.textview_room, "field 'mTextviewRoom'", TextView.class);
        target.mTextviewDate = Utils.findRequiredViewAsType(source, R.id.textview_date, "field 'mTextviewDate'", TextView.class);
        target.mTextviewBegintime = Utils.findRequiredViewAsType(source, R.id.textview_begintime, "field 'mTextviewBegintime'", TextView.class);
        target.mTextviewEndtime = Utils.findRequiredViewAsType(source, R.id.textview_endtime, "field 'mTextviewEndtime'", TextView.class);
        // The end-time row is both a bound field and a click target, so one lookup serves both,
        // and castView then checks its type.
        view = Utils.findRequiredView(source, R.id.relativelayout_endtime, "field 'mRelativelayoutEndtime' and method 'selectEndTime'");
        target.mRelativelayoutEndtime = Utils.castView(view, R.id.relativelayout_endtime, "field 'mRelativelayoutEndtime'", RelativeLayout.class);
        view2131296519 = view;
        // Debouncing listeners ignore a click that arrives right after another, so a quick double
        // tap opens one picker rather than two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectEndTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.relativelayout_date, "method 'selectDate'");
        view2131296516 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.relativelayout_begintime, "method 'selectBeginTime'");
        view2131296510 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectBeginTime();
            }
        });
    }

    @Override
    public void unbind() {
        ReservationAddActivity target = this.target;
        // A second call throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the fields and listeners drops the references between the views and the
        // activity.
        this.target = null;

        target.mToolbar = null;
        target.mEdittextTitle = null;
        target.mTextviewRoom = null;
        target.mTextviewDate = null;
        target.mTextviewBegintime = null;
        target.mTextviewEndtime = null;
        target.mRelativelayoutEndtime = null;

        view2131296519.setOnClickListener(null);
        view2131296519 = null;
        view2131296516.setOnClickListener(null);
        view2131296516 = null;
        view2131296510.setOnClickListener(null);
        view2131296510 = null;
    }
}
