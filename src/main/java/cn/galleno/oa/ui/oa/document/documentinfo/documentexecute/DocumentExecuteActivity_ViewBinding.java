/*
 * Fills the three view fields of a DocumentExecuteActivity by looking up their ids in a root view,
 * and clears them again on unbind. Each lookup passes the field name, so a missing or wrongly
 * typed view is reported by field. unbind nulls the stored target before clearing fields, so a
 * second call throws IllegalStateException.
 */
package cn.galleno.oa.ui.oa.document.documentinfo.documentexecute;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.view.Spinner;

public final class DocumentExecuteActivity_ViewBinding implements Unbinder {
    private DocumentExecuteActivity target;

    @UiThread
    public DocumentExecuteActivity_ViewBinding(DocumentExecuteActivity target) {
        // With no root given, the activity window's decor view is searched, so setContentView must
        // already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DocumentExecuteActivity_ViewBinding(DocumentExecuteActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSpinnerExecuteResult = Utils.findRequiredViewAsType(source, R.id.spinner_executeresult, "field 'mSpinnerExecuteResult'", Spinner.class);
        target.mEditTextDescription = Utils.findRequiredViewAsType(source, R.id.edittext_descriptiopn, "field 'mEditTextDescription'", EditText.class);
    }

    @Override
    public void unbind() {
        DocumentExecuteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mSpinnerExecuteResult = null;
        target.mEditTextDescription = null;
    }
}
