/*
 * Connects the four view fields of FeedbackHandleActivity to views in its layout and later
 * releases them. The one-argument constructor searches the activity window's decor view, while the
 * two-argument form takes any root view. Each lookup throws an exception naming the field if the
 * id is missing or the view has another type. unbind() may run only once for each binding.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackinfo.feedbackhandle;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

public final class FeedbackHandleActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled. It becomes null after unbind, which is how a second unbind
     * is detected.
     */
    private FeedbackHandleActivity                       target;

    @UiThread public FeedbackHandleActivity_ViewBinding(FeedbackHandleActivity target) {
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread public FeedbackHandleActivity_ViewBinding(FeedbackHandleActivity target,
                                                        View view) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'",
                                                       Toolbar.class);
        target.mEdittextContent = Utils.findRequiredViewAsType(view, R.id.edittext_content,
                                                               "field 'mEdittextContent'",
                                                               EditText.class);
        target.mRefreshrecyclerviewAttachments = Utils.findRequiredViewAsType(view,
                                                                              R.id.refreshrecyclerview_attachments,
                                                                              "field 'mRefreshrecyclerviewAttachments'",
                                                                              RefreshRecyclerView.class);
        target.mViewpagerImage = Utils.findRequiredViewAsType(view, R.id.viewpager_image,
                                                              "field 'mViewpagerImage'",
                                                              ViewPager.class);
    }

    @Override public void unbind() {
        FeedbackHandleActivity target = this.target;
        // A repeated unbind throws rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views.
        target.mToolbar = null;
        target.mEdittextContent = null;
        target.mRefreshrecyclerviewAttachments = null;
        target.mViewpagerImage = null;
    }
}
