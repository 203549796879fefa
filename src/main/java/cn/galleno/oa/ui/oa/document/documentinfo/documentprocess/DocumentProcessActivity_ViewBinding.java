/*
 * Fills the four view fields of a DocumentProcessActivity from a root view and sets click
 * listeners on the two picker rows, routing them to onProcessClick and onCopyClick. Each listener
 * is a DebouncingOnClickListener, which drops rapid repeat clicks before calling doClick. The two
 * row views are kept in fields so unbind can remove their listeners. unbind nulls the stored
 * target first, so a second call throws IllegalStateException, and then clears the fields and both
 * listeners.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentprocess;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

public final class DocumentProcessActivity_ViewBinding implements Unbinder {
    private DocumentProcessActivity target;

    /**
     * Kept so unbind can detach the click listener from this row.
     */
    private View view2131296523;
    private View view2131296515;

    @UiThread
    public DocumentProcessActivity_ViewBinding(DocumentProcessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DocumentProcessActivity_ViewBinding(final DocumentProcessActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextViewProcess = Utils.findRequiredViewAsType(source, R.id.textview_process, "field 'mTextViewProcess'", TextView.class);
        target.mTextViewCopy = Utils.findRequiredViewAsType(source, R.id.textview_copy, "field 'mTextViewCopy'", TextView.class);
        target.mEditTextDescription = Utils.findRequiredViewAsType(source, R.id.edittext_descriptiopn, "field 'mEditTextDescription'", EditText.class);
        view2131296523 = Utils.findRequiredView(source, R.id.relativelayout_process, "method 'onProcessClick'");
        view2131296523.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onProcessClick();
            }
        });
        view2131296515 = Utils.findRequiredView(source, R.id.relativelayout_copy, "method 'onCopyClick'");
        view2131296515.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCopyClick();
            }
        });
    }

    @Override
    public void unbind() {
        DocumentProcessActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTextViewProcess = null;
        target.mTextViewCopy = null;
        target.mEditTextDescription = null;

        // Removing the listeners drops the references they hold to the activity.
        view2131296523.setOnClickListener(null);
        view2131296523 = null;
        view2131296515.setOnClickListener(null);
        view2131296515 = null;
    }
}
