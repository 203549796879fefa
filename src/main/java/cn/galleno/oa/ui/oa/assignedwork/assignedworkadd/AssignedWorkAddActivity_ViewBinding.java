/*
 * Connects AssignedWorkAddActivity to its layout. It looks up each required view in a root view,
 * stores it in the matching activity field, and attaches click listeners that call the activity's
 * handler methods. The clickable views are also kept here so unbind can remove their listeners and
 * then clear every field. After the first successful unbind, another call throws.
 */
package cn.galleno.oa.ui.oa.assignedwork.assignedworkadd;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.bm.library.PhotoView;

public final class AssignedWorkAddActivity_ViewBinding implements Unbinder {
    private AssignedWorkAddActivity target;

    private View photoviewImageView;
    private View relativelayoutTargetView;
    private View relativelayoutEndtimeView;
    private View relativelayoutLevelView;
    private View buttonAddattachmentView;

    @UiThread
    public AssignedWorkAddActivity_ViewBinding(AssignedWorkAddActivity target) {
        // With no root given, the window's decor view is searched, which covers the whole content
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AssignedWorkAddActivity_ViewBinding(final AssignedWorkAddActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails at once with a message naming the field if the id is missing or the
        // view has another type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mEdittextContent = Utils.findRequiredViewAsType(source, R.id.edittext_content, "field 'mEdittextContent'", EditText.class);
        target.mTextviewTargetname = Utils.findRequiredViewAsType(source, R.id.textview_targetname, "field 'mTextviewTargetname'", TextView.class);
        target.mTextviewEndtime = Utils.findRequiredViewAsType(source, R.id.textview_endtime, "field 'mTextviewEndtime'", TextView.class);
        target.mTextviewLevel = Utils.findRequiredViewAsType(source, R.id.textview_level, "field 'mTextviewLevel'", TextView.class);
        target.mLinearlayoutAttachmentlist = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearlayoutAttachmentlist'", LinearLayout.class);
        // The photo view is both a field and a click target, so it is found once and then cast for
        // the field.
        view = Utils.findRequiredView(source, R.id.photoview_image, "field 'mPhotoviewImage' and method 'hidePhotoView'");
        target.mPhotoviewImage = Utils.castView(view, R.id.photoview_image, "field 'mPhotoviewImage'", PhotoView.class);
        photoviewImageView = view;
        // A debounced listener ignores a second tap that arrives right after the first, so a
        // dialog or activity is not opened twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hidePhotoView();
            }
        });
        // These views are not kept in any activity field; they are stored only so unbind can
        // detach their listeners.
        view = Utils.findRequiredView(source, R.id.relativelayout_target, "method 'selectTarget'");
        relativelayoutTargetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectTarget();
            }
        });
        view = Utils.findRequiredView(source, R.id.relativelayout_endtime, "method 'selectEndTime'");
        relativelayoutEndtimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectEndTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.relativelayout_level, "method 'selectLevel'");
        relativelayoutLevelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectLevel();
            }
        });
        view = Utils.findRequiredView(source, R.id.button_addattachment, "method 'addAttachment'");
        buttonAddattachmentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addAttachment();
            }
        });
    }

    @Override
    public void unbind() {
        AssignedWorkAddActivity target = this.target;
        // Clearing target first makes any later unbind fail here instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mEdittextContent = null;
        target.mTextviewTargetname = null;
        target.mTextviewEndtime = null;
        target.mTextviewLevel = null;
        target.mLinearlayoutAttachmentlist = null;
        target.mPhotoviewImage = null;

        // Removing the listeners drops their references to the activity, which is no longer
        // reachable through this binding.
        photoviewImageView.setOnClickListener(null);
        photoviewImageView = null;
        relativelayoutTargetView.setOnClickListener(null);
        relativelayoutTargetView = null;
        relativelayoutEndtimeView.setOnClickListener(null);
        relativelayoutEndtimeView = null;
        relativelayoutLevelView.setOnClickListener(null);
        relativelayoutLevelView = null;
        buttonAddattachmentView.setOnClickListener(null);
        buttonAddattachmentView = null;
    }
}
