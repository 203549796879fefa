/*
 * Connects the three view fields of FeedbackTransferActivity and its department-row click to views
 * in its layout, and undoes both on unbind. Lookups throw with the field or method name when an id
 * is missing or the type differs. The row's click calls selectDepartment through a debouncing
 * listener, which drops rapid repeat clicks.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbacktransfer;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

public final class FeedbackTransferActivity_ViewBinding implements Unbinder {
    private FeedbackTransferActivity                       target;
    /**
     * Kept so unbind can remove the click listener from the row.
     */
    private View                                           departmentView;

    @UiThread public FeedbackTransferActivity_ViewBinding(FeedbackTransferActivity target) {
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread public FeedbackTransferActivity_ViewBinding(FeedbackTransferActivity target,
                                                          View view) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'",
                                                       Toolbar.class);
        target.mEdittextContent = Utils.findRequiredViewAsType(view, R.id.edittext_content,
                                                               "field 'mEdittextContent'",
                                                               EditText.class);
        target.mTextviewDepartment = Utils.findRequiredViewAsType(view, R.id.textview_department,
                                                                  "field 'mTextviewDepartment'",
                                                                  TextView.class);
        departmentView = Utils.findRequiredView(view, R.id.relativelayout_department,
                                                "method 'selectDepartment'");
        departmentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View clickedView) {
                target.selectDepartment();
            }
        });
    }

    @Override public void unbind() {
        FeedbackTransferActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mEdittextContent = null;
        target.mTextviewDepartment = null;

        // Removing the listener stops later clicks from calling into the released activity.
        departmentView.setOnClickListener(null);
        departmentView = null;
    }
}
