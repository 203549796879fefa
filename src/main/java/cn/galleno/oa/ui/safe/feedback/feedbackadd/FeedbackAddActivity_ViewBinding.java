/*
 * Wires FeedbackAddActivity's annotated fields to views found by id and routes clicks on the
 * department row to selectDepartment; unbind undoes both. Each lookup is required, so a missing or
 * wrongly typed view fails at bind time with a message naming the field or method.
 */
package cn.galleno.oa.ui.safe.feedback.feedbackadd;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

public final class FeedbackAddActivity_ViewBinding implements Unbinder {
  private FeedbackAddActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View relativelayoutDepartmentView;

  @UiThread
  public FeedbackAddActivity_ViewBinding(FeedbackAddActivity target) {
    // With no explicit root, views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackAddActivity_ViewBinding(final FeedbackAddActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEdittextContent = Utils.findRequiredViewAsType(source, R.id.edittext_content, "field 'mEdittextContent'", EditText.class);
    target.mRefreshrecyclerviewAttachments = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachments, "field 'mRefreshrecyclerviewAttachments'", RefreshRecyclerView.class);
    target.mTextviewDepartment = Utils.findRequiredViewAsType(source, R.id.textview_department, "field 'mTextviewDepartment'", TextView.class);
    target.mEdittextAddress = Utils.findRequiredViewAsType(source, R.id.edittext_address, "field 'mEdittextAddress'", EditText.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.relativelayout_department, "method 'selectDepartment'");
    relativelayoutDepartmentView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap asks for
    // the department list once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDepartment();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackAddActivity target = this.target;
    // Calling unbind twice is an error, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEdittextContent = null;
    target.mRefreshrecyclerviewAttachments = null;
    target.mTextviewDepartment = null;
    target.mEdittextAddress = null;
    target.mViewpagerImage = null;

    // Removing the listener releases the last reference this binding's listener holds to the
    // activity.
    relativelayoutDepartmentView.setOnClickListener(null);
    relativelayoutDepartmentView = null;
  }
}
