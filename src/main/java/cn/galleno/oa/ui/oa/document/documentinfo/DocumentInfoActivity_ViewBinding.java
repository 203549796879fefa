/*
 * Fills DocumentInfoActivity's view fields by looking up each id in a source view, and routes
 * clicks on the photo view to hidePhotoView. unbind reverses this: it nulls the fields and removes
 * the click listener. The required lookups fail with an exception when an id is absent or has the
 * wrong type. A binding instance can be unbound only once.
 */
package cn.galleno.oa.ui.oa.document.documentinfo;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.bm.library.PhotoView;

public final class DocumentInfoActivity_ViewBinding implements Unbinder {

    private DocumentInfoActivity target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View photoViewImageView;

    @UiThread
    public DocumentInfoActivity_ViewBinding(DocumentInfoActivity target) {
        // The window's decor view is the root of the whole window, so this must run after
        // setContentView or the lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DocumentInfoActivity_ViewBinding(DocumentInfoActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.textview_title, "field 'mTextViewTitle'", TextView.class);
        target.mTextViewCreateUserName = Utils.findRequiredViewAsType(source, R.id.textview_createusername, "field 'mTextViewCreateUserName'", TextView.class);
        target.mTextViewCreateTime = Utils.findRequiredViewAsType(source, R.id.textview_createtime, "field 'mTextViewCreateTime'", TextView.class);
        target.mTextViewAppointedTime = Utils.findRequiredViewAsType(source, R.id.textview_appointedtime, "field 'mTextViewAppointedTime'", TextView.class);
        target.mTextViewDocumentNumber = Utils.findRequiredViewAsType(source, R.id.textview_documentnumber, "field 'mTextViewDocumentNumber'", TextView.class);
        target.mTextViewFromUnit = Utils.findRequiredViewAsType(source, R.id.textview_fromunit, "field 'mTextViewFromUnit'", TextView.class);
        target.mTextViewSupplement = Utils.findRequiredViewAsType(source, R.id.textview_supplement, "field 'mTextViewSupplement'", TextView.class);
        target.mLinearLayoutAttachmentList = Utils.findRequiredViewAsType(source, R.id.linearlayout_attachmentlist, "field 'mLinearLayoutAttachmentList'", LinearLayout.class);
        View view;
        // The description string names both the field and the method in the error raised if the
        // view is missing.
        view = Utils.findRequiredView(source, R.id.photoview_image, "field 'mPhotoViewImage' and method 'hidePhotoView'");
        target.mPhotoViewImage = Utils.castView(view, R.id.photoview_image, "field 'mPhotoViewImage'", PhotoView.class);
        photoViewImageView = view;
        // The debouncing listener filters rapid repeat clicks before calling hidePhotoView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.hidePhotoView();
            }
        });
    }

    @Override
    public void unbind() {
        DocumentInfoActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTextViewTitle = null;
        target.mTextViewCreateUserName = null;
        target.mTextViewCreateTime = null;
        target.mTextViewAppointedTime = null;
        target.mTextViewDocumentNumber = null;
        target.mTextViewFromUnit = null;
        target.mTextViewSupplement = null;
        target.mLinearLayoutAttachmentList = null;
        target.mPhotoViewImage = null;

        // Removing the listener drops the click path back to the activity.
        photoViewImageView.setOnClickListener(null);
        photoViewImageView = null;
    }

}
