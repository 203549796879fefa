/*
 * Connects LiveAddActivity's view fields and click handlers to views in a layout, and undoes this
 * in unbind. The constructor looks up each required view by id and stores it in the activity
 * field. It also gives the cover image and the start-time row debounced click listeners that call
 * selectCover and selectStartTime. Both clicked views are kept, so unbind can remove their
 * listeners, and unbind may run only once.
 */
package cn.galleno.oa.ui.oa.live.liveadd;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

public final class LiveAddActivity_ViewBinding implements Unbinder {
    private LiveAddActivity target;

    private View imageviewCoverSource;
    private View relativelayout_starttimeSource;

    @UiThread
    public LiveAddActivity_ViewBinding(LiveAddActivity target) {
        // Searches the whole window's decor view, so the content view must already be set;
        // onCreate binds only after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LiveAddActivity_ViewBinding(final LiveAddActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field whose view was required when the lookup or type
        // check fails.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.imageview_cover, "field 'mImageviewCover' and method 'selectCover'");
        target.mImageviewCover = Utils.castView(view, R.id.imageview_cover, "field 'mImageviewCover'", ImageView.class);
        // Kept so unbind can detach the listener later.
        imageviewCoverSource = view;
        // The debouncing listener drops rapid repeated clicks, so one tap cannot open the picker
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCover();
            }
        });
        target.mEdittextName = Utils.findRequiredViewAsType(source, R.id.edittext_name, "field 'mEdittextName'", EditText.class);
        target.mTextviewStarttime = Utils.findRequiredViewAsType(source, R.id.textview_starttime, "field 'mTextviewStarttime'", TextView.class);
        // The start-time row has no field and is looked up only to attach its click handler.
        view = Utils.findRequiredView(source, R.id.relativelayout_starttime, "method 'selectStartTime'");
        relativelayout_starttimeSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectStartTime();
            }
        });
    }

    @Override
    public void unbind() {
        LiveAddActivity target = this.target;
        // A second call to unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mImageviewCover = null;
        target.mEdittextName = null;
        target.mTextviewStarttime = null;

        // Removing the listeners drops the anonymous classes that keep a reference to the
        // activity.
        imageviewCoverSource.setOnClickListener(null);
        imageviewCoverSource = null;
        relativelayout_starttimeSource.setOnClickListener(null);
        relativelayout_starttimeSource = null;
    }
}
