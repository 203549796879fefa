/*
 * Connects PaymentAddActivity's annotated view fields and click handlers to its layout. The
 * constructor looks up each view by id, writes it into the activity's field and wires two rows'
 * clicks to selectPayDepartment and selectTarget. Those two rows are kept so unbind can detach
 * their listeners. unbind then nulls every field and the target, and a second call throws.
 */
package cn.galleno.oa.ui.oa.payment.paymentadd;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galleno.oa.R;

import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;

public final class PaymentAddActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null means the bindings were already released.
   */
  private PaymentAddActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this row.
   */
  private View payDepartmentView;

  private View targetView;

  @UiThread
  public PaymentAddActivity_ViewBinding(PaymentAddActivity target) {
    // Uses the window's decor view as the root, so lookups search the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentAddActivity_ViewBinding(final PaymentAddActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the description string names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mEditTextTitle = Utils.findRequiredViewAsType(source, R.id.edittext_title, "field 'mEditTextTitle'", EditText.class);
    target.mEditTextMoney = Utils.findRequiredViewAsType(source, R.id.edittext_money, "field 'mEditTextMoney'", EditText.class);
    target.mTextViewPayDepartment = Utils.findRequiredViewAsType(source, R.id.textview_paydepartment, "field 'mTextViewPayDepartment'", TextView.class);
    target.mEditTextReceiveDepartment = Utils.findRequiredViewAsType(source, R.id.edittext_receivedepartment, "field 'mEditTextReceiveDepartment'", EditText.class);
    target.mEditTextBank = Utils.findRequiredViewAsType(source, R.id.edittext_bank, "field 'mEditTextBank'", EditText.class);
    target.mEditTextBankAccount = Utils.findRequiredViewAsType(source, R.id.edittext_bankaccount, "field 'mEditTextBankAccount'", EditText.class);
    target.mTextViewTargetName = Utils.findRequiredViewAsType(source, R.id.textview_targetname, "field 'mTextViewTargetName'", TextView.class);
    target.mSwitchIsUrgency = Utils.findRequiredViewAsType(source, R.id.switch_isurgency, "field 'mSwitchIsUrgency'", Switch.class);
    target.mRefreshRecyclerViewAttachmentList = Utils.findRequiredViewAsType(source, R.id.refreshrecyclerview_attachmentlist, "field 'mRefreshRecyclerViewAttachmentList'", RefreshRecyclerView.class);
    target.mViewpagerImage = Utils.findRequiredViewAsType(source, R.id.viewpager_image, "field 'mViewpagerImage'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.relativelayout_paydepartment, "method 'selectPayDepartment'");
    payDepartmentView = view;
    // A DebouncingOnClickListener ignores a click that comes before the previous one has been
    // handled, so a double tap does not start the department load twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectPayDepartment();
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout_target, "method 'selectTarget'");
    targetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectTarget();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentAddActivity target = this.target;
    // Calling unbind a second time throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mEditTextTitle = null;
    target.mEditTextMoney = null;
    target.mTextViewPayDepartment = null;
    target.mEditTextReceiveDepartment = null;
    target.mEditTextBank = null;
    target.mEditTextBankAccount = null;
    target.mTextViewTargetName = null;
    target.mSwitchIsUrgency = null;
    target.mRefreshRecyclerViewAttachmentList = null;
    target.mViewpagerImage = null;

    // Listeners are removed before the references are dropped, so the rows stop calling into the
    // activity.
    payDepartmentView.setOnClickListener(null);
    payDepartmentView = null;
    targetView.setOnClickListener(null);
    targetView = null;
  }
}
