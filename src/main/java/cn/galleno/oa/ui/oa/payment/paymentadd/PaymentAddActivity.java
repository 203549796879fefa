/*
 * Collects a payment request (title, amount, paying department, receiving department, bank,
 * account, approver, urgency flag and image attachments) and hands it to the presenter. The paying
 * department comes from a list the presenter loads and returns through showDepartmentList. The
 * approver comes back from LeaderListActivity through onActivityResult. Both choices are held as
 * ids where 0 means not chosen, and sending is blocked until both are set. The toolbar action
 * validates the form, asks for confirmation and posts. On success the presenter calls
 * onPostSuccess, which broadcasts a Payment on RxBus and closes the screen.
 */
package cn.galleno.oa.ui.oa.payment.paymentadd;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Department;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.Payment;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.watcher.CreditCardTextWatcher;
import com.alsavo.helper.watcher.MoneyTextWatcher;

import java.io.File;
import java.util.List;

public final class PaymentAddActivity extends BaseActivity implements PaymentAddContract.View{

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edittext_title)
    EditText mEditTextTitle;
    @BindView(R.id.edittext_money)
    EditText mEditTextMoney;
    @BindView(R.id.textview_paydepartment)
    TextView mTextViewPayDepartment;
    @BindView(R.id.edittext_receivedepartment)
    EditText mEditTextReceiveDepartment;
    @BindView(R.id.edittext_bank)
    EditText mEditTextBank;
    @BindView(R.id.edittext_bankaccount)
    EditText mEditTextBankAccount;
    @BindView(R.id.textview_targetname)
    TextView mTextViewTargetName;
    @BindView(R.id.switch_isurgency)
    Switch mSwitchIsUrgency;
    @BindView(R.id.refreshrecyclerview_attachmentlist)
    RefreshRecyclerView mRefreshRecyclerViewAttachmentList;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    /**
     * Request codes tell onActivityResult which started activity a result belongs to;
     * REQUEST_ATTACHMENT is also handed to the footer that starts picking images.
     */
    private static final int REQUEST_ATTACHMENT = 1;
    private static final int REQUEST_TARGET = 4;

    /**
     * The presenter is given this activity as its view, so its callbacks showDepartmentList and
     * onPostSuccess land back here.
     */
    private final PaymentAddContract.Presenter mPresenter = new PaymentAddPresenter(this);

    /**
     * Holds the attached files shown in the horizontal list; addAttachment appends to it and
     * getFileData supplies the files that are posted.
     */
    private final HorizontalImageAdapter mAttachmentAdapter = new HorizontalImageAdapter();

    /**
     * Stays 0 until a department is picked from the dialog in showDepartmentList.
     */
    private int mPayDepartmentId;
    /**
     * Set from the Leader returned by LeaderListActivity, and passed back to that screen whenever
     * it is opened again.
     */
    private int mTargetId;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentadd);
        // Binding has to follow setContentView, because every @BindView field is null until this
        // call fills it.
        ButterKnife.bind(this);
        setToolbar(mToolbar);
        // The list scrolls horizontally, hides its empty-state view, opens a tapped image in
        // mViewpagerImage and has a footer that starts picking with REQUEST_ATTACHMENT.
        RefreshRecyclerViewHelper.with(mRefreshRecyclerViewAttachmentList,
                new RefreshLinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false),
                mAttachmentAdapter)
                .setShowNoData(false)
                .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                .setOnItemLongClickListener(mAttachmentAdapter.getOnItemLongClickListener())
                .addFooterView(getAddImageAttachmentFooterView(REQUEST_ATTACHMENT))
                .build();

        mEditTextMoney.addTextChangedListener(new MoneyTextWatcher());
        // The account watcher's spacing is stripped again with replace before posting, so only
        // digits reach the presenter.
        mEditTextBankAccount.addTextChangedListener(new CreditCardTextWatcher());
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // This is the only item added here, and onOptionsItemSelected does not check which item
        // was chosen, so every selection runs the send checks.
        menu.add("发送").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Fields are checked in form order and the first failure shows its error and returns, so
        // only one error shows at a time; returning true marks the item handled.
        if(mEditTextTitle.length() == 0) {
            mEditTextTitle.setError(mEditTextTitle.getHint());
            mEditTextTitle.requestFocus();
            return true;
        }
        // A zero amount is rejected along with an empty one: "0.00" parses to 0.0 and takes this
        // branch.
        if(mEditTextMoney.length() == 0 || Double.parseDouble(mEditTextMoney.getText().toString()) == 0) {
            mEditTextMoney.setError("不能为空");
            mEditTextMoney.requestFocus();
            return true;
        }
        // The department and approver rows are TextViews filled from pickers, so they get an error
        // marker but no focus request.
        if(mPayDepartmentId == 0) {
            mTextViewPayDepartment.setError(mTextViewPayDepartment.getHint());
            return true;
        }
        if(mEditTextReceiveDepartment.length() == 0) {
            mEditTextReceiveDepartment.setError(mEditTextReceiveDepartment.getHint());
            mEditTextReceiveDepartment.requestFocus();
            return true;
        }
        if(mEditTextBank.length() == 0) {
            mEditTextBank.setError(mEditTextBank.getHint());
            mEditTextBank.requestFocus();
            return true;
        }
        if(mEditTextBankAccount.length() == 0) {
            mEditTextBankAccount.setError(mEditTextBankAccount.getHint());
            mEditTextBankAccount.requestFocus();
            return true;
        }
        if(mTargetId == 0) {
            mTextViewTargetName.setError(mTextViewTargetName.getHint());
            return true;
        }

        // Extra warning when the finance supervisor is picked directly as approver
        String s = (mTargetId == 1573) ? "请选择您所在部门的领导进行审批，没有经过部门领导，直接提交到财务主管的申请可能被拒绝。" : "";
        // Nothing is sent until the user confirms. Spaces are removed from the account, so "6222
        // 0000 1111" is posted as "622200001111".
        new AlertDialog.Builder(this)
                .setMessage(s + "请再次核对，是否确定发送？")
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        mPresenter.postPayment(
                                mEditTextTitle.getText().toString(),
                                mEditTextMoney.getText().toString(),
                                mPayDepartmentId,
                                mEditTextReceiveDepartment.getText().toString(),
                                mEditTextBank.getText().toString(),
                                mEditTextBankAccount.getText().toString().replace(" ",""),
                                mTargetId,
                                mSwitchIsUrgency.isChecked(),
                                mAttachmentAdapter.getFileData()
                        ))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    /**
     * Only starts the load; the picker dialog appears when the presenter calls showDepartmentList.
     */
    @OnClick(R.id.relativelayout_paydepartment) void selectPayDepartment() {
        mPresenter.getDepartmentList();
    }

    /**
     * The chosen Leader comes back in onActivityResult under REQUEST_TARGET.
     */
    @OnClick(R.id.relativelayout_target) void selectTarget() {
        LeaderListActivity.start(this,REQUEST_TARGET, LeaderListActivity.PAYMENT_CHECK,mTargetId);
    }

    @Override public void onPostSuccess() {
        showSuccess("发送成功");
        // A Payment built with 0 is posted on RxBus for any subscriber, then the form closes.
        RxBus.getInstance().post(new Payment(0));
        finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored for both request codes, so data is read only when a result
        // was set.
        if(resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            case REQUEST_ATTACHMENT :
                // The picked file is handed to addAttachment; a false return means no file could
                // be resolved and an error is shown.
                if(!onAddImageAttachmentResult(data,this::addAttachment)) {
                    showError("找不到该文件");
                }
                break;
            case REQUEST_TARGET:
                // The Leader arrives as the "leader" parcelable extra; clearing the error removes
                // the marker left by a failed send check.
                Leader leader = data.getParcelableExtra("leader");
                mTargetId = leader.getId();
                mTextViewTargetName.setText(leader.getRealname());
                mTextViewTargetName.setError(null);

                break;
        }
    }

    /**
     * Appends to the adapter's list and notifies only the new last position instead of redrawing
     * the whole list.
     */
    private void addAttachment(File file) {
        mAttachmentAdapter.getData().add(file);
        mAttachmentAdapter.notifyItemInserted(mAttachmentAdapter.getItemCount() - 1);
    }

    /**
     * Dialog items are built by index, so the tapped position maps back to the same entry: picking
     * the third name sets both the label and mPayDepartmentId from departmentList.get(2).
     */
    @Override public void showDepartmentList(List<Department> departmentList) {
        String[] departments = new String[departmentList.size()];
        for (int index = 0;index < departments.length;index++) {
            departments[index] = departmentList.get(index).getName();
        }
        new AlertDialog.Builder(this)
                .setItems(departments,(dialog, which) -> {
                    mTextViewPayDepartment.setText(departmentList.get(which).getName());
                    mTextViewPayDepartment.setError(null);
                    mPayDepartmentId = departmentList.get(which).getId();
                })
                .setNegativeButton(R.string.cancel,null)
                .show();
    }

    /**
     * While the image pager is visible, back hides it instead of leaving the screen.
     */
    @Override public void onBackPressed() {
        if(mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        }else {
            super.onBackPressed();
        }
    }
}
