/*
 * View binding for the lock permission form. The constructor looks up each required view and
 * stores it in the activity's fields. It then wires the user, start-time and end-time rows to the
 * activity's select methods through debouncing click listeners. unbind reverses this: it clears
 * the fields, detaches the listeners and drops the references, and it may run only once.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo.lockpermission.lockpermissioninfo;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

public final class LockPermissionInfoActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private LockPermissionInfoActivity target;

    /**
     * The three clickable rows are kept so unbind can remove their listeners.
     */
    private View view2131296524;
    private View view2131296510;
    private View view2131296519;

    @UiThread
    public LockPermissionInfoActivity_ViewBinding(LockPermissionInfoActivity target) {
        // Binds against the window's decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LockPermissionInfoActivity_ViewBinding(final LockPermissionInfoActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails at once if the id is missing or the view has another type, naming the
        // field in the message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextviewRealname = Utils.findRequiredViewAsType(source, R.id.textview_realname, "field 'mTextviewRealname'", TextView.class);
        target.mTextviewBegintime = Utils.findRequiredViewAsType(source, R.id.textview_begintime, "field 'mTextviewBegintime'", TextView.class);
        target.mTextviewEndtime = Utils.findRequiredViewAsType(source, R.id.textview_endtime, "field 'mTextviewEndtime'", TextView.class);
        target.mEdittextUnlocknum = Utils.findRequiredViewAsType(source, R.id.edittext_unlocknum, "field 'mEdittextUnlocknum'", EditText.class);
        target.mSwitchGivepermission = Utils.findRequiredViewAsType(source, R.id.switch_givepermission, "field 'mSwitchGivepermission'", Switch.class);
        view = Utils.findRequiredView(source, R.id.relativelayout_realname, "method 'selectRealname'");
        view2131296524 = view;
        // ButterKnife's debouncing listener ignores a second click that comes right after the
        // first, so a double tap does not open two pickers.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectRealname();
            }
        });
        view = Utils.findRequiredView(source, R.id.relativelayout_begintime, "method 'selectBeginTime'");
        view2131296510 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectBeginTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.relativelayout_endtime, "method 'selectEndTime'");
        view2131296519 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.selectEndTime();
            }
        });
    }

    @Override
    public void unbind() {
        LockPermissionInfoActivity target = this.target;
        // A second call fails here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are cleared so the activity no longer holds its views after unbinding.
        target.mToolbar = null;
        target.mTextviewRealname = null;
        target.mTextviewBegintime = null;
        target.mTextviewEndtime = null;
        target.mEdittextUnlocknum = null;
        target.mSwitchGivepermission = null;

        // Removing the listeners drops their reference to the activity.
        view2131296524.setOnClickListener(null);
        view2131296524 = null;
        view2131296510.setOnClickListener(null);
        view2131296510 = null;
        view2131296519.setOnClickListener(null);
        view2131296519 = null;
    }
}
