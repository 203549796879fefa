/*
 * Binds MainActivity's bottom navigation field to its view by id and clears it on unbind; the
 * one-argument constructor searches the activity's decor view.
 */
package cn.galleno.oa.ui.main;

import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

public final class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        // Throws if no view has that id or the view is of another type, naming the field in the
        // message.
        target.mBottomnavigationview = Utils.findRequiredViewAsType(source, R.id.bottomnavigationview, "field 'mBottomnavigationview'", BottomNavigationView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind call throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBottomnavigationview = null;
    }
}
