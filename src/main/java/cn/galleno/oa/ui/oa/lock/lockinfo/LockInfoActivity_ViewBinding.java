/*
 * Assigns LockInfoActivity's toolbar, four text views and permission button from the given root,
 * or from the window's decor view. It also attaches debouncing click listeners to three views,
 * calling openLockPermissionList, unlock and openLockHistoryList. Every lookup is required: a
 * missing or wrongly typed view fails at construction with a message naming the field or method.
 * unbind clears the target first, then nulls each field and detaches and drops each listener; a
 * second call throws IllegalStateException.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

public final class LockInfoActivity_ViewBinding implements Unbinder {
    private LockInfoActivity target;

    /**
     * One per click target, kept so unbind can remove that target's listener.
     */
    private View view2131296303;
    private View view2131296411;
    private View view2131296302;

    @UiThread
    public LockInfoActivity_ViewBinding(LockInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LockInfoActivity_ViewBinding(final LockInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextviewName = Utils.findRequiredViewAsType(source, R.id.textview_name, "field 'mTextviewName'", TextView.class);
        target.mTextviewBegintime = Utils.findRequiredViewAsType(source, R.id.textview_begintime, "field 'mTextviewBegintime'", TextView.class);
        target.mTextviewEndtime = Utils.findRequiredViewAsType(source, R.id.textview_endtime, "field 'mTextviewEndtime'", TextView.class);
        target.mTextviewCount = Utils.findRequiredViewAsType(source, R.id.textview_count, "field 'mTextviewCount'", TextView.class);
        // The permission button is looked up once and serves both as a field and as the trigger
        // for openLockPermissionList.
        view = Utils.findRequiredView(source, R.id.button_lockpermission, "field 'mButtonLockPermission' and method 'openLockPermissionList'");
        target.mButtonLockPermission = Utils.castView(view, R.id.button_lockpermission, "field 'mButtonLockPermission'", Button.class);
        view2131296303 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openLockPermissionList();
            }
        });
        // The unlock and history views are looked up only for their clicks, so no activity field
        // holds them.
        view = Utils.findRequiredView(source, R.id.iconbutton_unlock, "method 'unlock'");
        view2131296411 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.unlock();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_lockhistory, "method 'openLockHistoryList'");
        view2131296302 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openLockHistoryList();
            }
        });
    }

    @Override
    public void unbind() {
        LockInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target before the other steps means a repeated call fails fast instead of
        // touching the activity again.
        this.target = null;

        target.mToolbar = null;
        target.mTextviewName = null;
        target.mTextviewBegintime = null;
        target.mTextviewEndtime = null;
        target.mTextviewCount = null;
        target.mButtonLockPermission = null;

        // Listeners are detached before the references are dropped so the views no longer call
        // into the activity.
        view2131296303.setOnClickListener(null);
        view2131296303 = null;
        view2131296411.setOnClickListener(null);
        view2131296411 = null;
        view2131296302.setOnClickListener(null);
        view2131296302 = null;
    }
}
