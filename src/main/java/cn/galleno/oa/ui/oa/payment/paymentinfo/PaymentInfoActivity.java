/*
 * Shows one payment request, loaded by the "id" intent extra, and lets the user agree to it or
 * refuse it. onCreate reads the payment role from Config and the "status" extra, then asks the
 * presenter for the payment. The presenter calls back showPaymentInfo, which fills the page, opens
 * the financial type and target rows when the role and payment status call for them, and
 * invalidates the menu so the approve item can appear. The approve dialog checks the picks stored
 * in mFinancialType and mTargetId, which the picker dialog and the leader list result set, and
 * sends the decision through the presenter. onExecuteSuccess then updates the unread count, posts
 * bus events and closes the page.
 */
package cn.galleno.oa.ui.oa.payment.paymentinfo;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.App;
import cn.galleno.oa.data.entity.FinancialType;
import cn.galleno.oa.data.entity.Leader;
import cn.galleno.oa.data.entity.Payment;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.view.TextAvatarView;

import java.util.List;

/**
 * Every presenter callback for this screen lands in showPaymentInfo, showFinancialTypeList or
 * onExecuteSuccess.
 */
public final class PaymentInfoActivity extends BaseActivity implements PaymentInfoContract.View {


    /**
     * Built with this activity as its view, so every response comes back to the callback methods
     * below.
     */
    private final PaymentInfoContract.Presenter mPresenter = new PaymentInfoPresenter(this);
    private HorizontalImageAdapter mAttachmentAdapter;
    /**
     * Replaced by getSubmitView each time the approve dialog opens, so both button handlers read
     * the text of the dialog now shown.
     */
    private EditText mEditTextSubmit;
    /**
     * Null until showPaymentInfo runs; the approve menu item is not added while it is null, so the
     * dialog handlers cannot run before it is set.
     */
    private Payment mPayment;
    /**
     * From the "status" intent extra, 0 when absent; only the value 1 enables the approve menu and
     * the pick rows.
     */
    private int mStatus;
    /**
     * Payment role from the auth held in Config; the values 1 and 4 decide which picks an approval
     * needs.
     */
    private int mRole;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.textview_code)
    TextView mTextViewCode;

    @BindView(R.id.textview_createusername)
    TextView mTextViewCreateUsername;

    @BindView(R.id.textview_createtime)
    TextView mTextViewCreateTime;

    @BindView(R.id.textview_title)
    TextView mTextViewTitle;

    @BindView(R.id.textview_money)
    TextView mTextViewMoney;

    @BindView(R.id.textview_paydepartment)
    TextView mTextViewPayDepartment;

    @BindView(R.id.textview_receivedepartment)
    TextView mTextViewReceiveDepartment;

    @BindView(R.id.textview_bank)
    TextView mTextViewBank;

    @BindView(R.id.textview_bankaccount)
    TextView mTextViewBankAccount;

    @BindView(R.id.textview_financialtype)
    TextView mTextViewFinancialType;

    @BindView(R.id.relativelayout_target)
    RelativeLayout mRelativeLayoutTarget;

    @BindView(R.id.textview_targetname)
    TextView mTextViewTargetName;

    @BindView(R.id.linearlayout_attachmentlist)
    LinearLayout mLinearLayoutAttachmentList;

    @BindView(R.id.refreshrecyclerview_attachmentlist)
    RefreshRecyclerView mRefreshrecyclerviewAttachmentlist;

    @BindView(R.id.linearlayout_processlist)
    LinearLayout mLinearLayoutProcessList;

    @BindView(R.id.imageview_jiaji)
    ImageView mImageViewJiaji;

    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    /**
     * Both stay null until the user picks one. Null tells the agree handler that a required choice
     * is missing, and tells the presenter to leave that field out of the request.
     */
    private Integer mFinancialType;
    private Integer mTargetId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentinfo);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        mRole = Config.getInstance(this).getAuth().getPayment();
        mStatus = getIntent().getIntExtra("status", 0);

        // An id of 0 is requested when the extra is missing.
        mPresenter.getPaymentInfo(getIntent().getIntExtra("id", 0));


    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after the invalidateOptionsMenu call in showPaymentInfo, which is when
        // mPayment first becomes non-null.
        if (mStatus == 1 && mPayment != null) {
            menu.add("审批").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item opens the dialog; a new input view is built for it each time.
        new AlertDialog.Builder(this)
                .setTitle("审批")
                .setView(getSubmitView())
                .setPositiveButton(R.string.agree, (d, which) -> {
                    // With payment status 2 and role 4 a financial type is required, and with
                    // status 1 and role 1 or 4 a target is required. Returning skips the request
                    // and shows the field's hint as its error.
                    if (mPayment.getStatus() == 2 && mRole == 4 && mFinancialType == null) {
                        mTextViewFinancialType.setError(mTextViewFinancialType.getHint());
                        return;
                    }
                    if (mPayment.getStatus() == 1 && (mRole == 1 || mRole == 4) && mTargetId == null) {
                        mTextViewTargetName.setError(mTextViewTargetName.getHint());
                        return;
                    }
                    // Status 1 is sent for agree; a null financial type or target is left out of
                    // the request by the presenter.
                    mPresenter.executePayment(mPayment.getId(), 1, mEditTextSubmit.getText().toString(), mFinancialType, mTargetId);
                })
                .setNegativeButton(R.string.refuse, (d, which) -> {
                    // Refusing needs a reason, while agree accepts an empty description.
                    if (mEditTextSubmit.length() == 0) {
                        showWarning("请输入拒绝原因");
                        return;
                    }
                    // Status 2 is sent for refuse, always without a financial type or target.
                    mPresenter.executePayment(mPayment.getId(), 2, mEditTextSubmit.getText().toString(), null, null);
                })
                .show();
        return true;
    }

    private View getSubmitView() {
        LinearLayout layout = new LinearLayout(getContext());
        // 10dp in pixels, so the box gets 20dp margins at the sides and 10dp above and below.
        int spacing = ScreenUtils.dpToPx(getContext(), 10);

        mEditTextSubmit = new EditText(getContext());
        mEditTextSubmit.setHint("请输入审批结果补充说明（拒绝时必填）");
        mEditTextSubmit.setLines(4);
        mEditTextSubmit.setGravity(Gravity.START);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(spacing * 2, spacing, spacing * 2, spacing);
        layout.addView(mEditTextSubmit, params);

        return layout;
    }

    @Override
    public void showPaymentInfo(Payment payment) {
        mPayment = payment;

        mTextViewCode.setText(String.format("No.%s", payment.getCode()));
        mTextViewCreateUsername.setText(payment.getCreateUserName());
        mTextViewCreateTime.setText(payment.getCreateTime());
        mTextViewTitle.setText(payment.getTitle());
        mTextViewMoney.setText(payment.getMoney());
        mTextViewPayDepartment.setText(payment.getPayDepartment());
        mTextViewReceiveDepartment.setText(payment.getReceiveDepartment());
        mTextViewBank.setText(payment.getBank());

        // Show the bank account in groups of four characters
        StringBuilder sb = new StringBuilder();
        // For an account "1234567890" i takes 0, 4 and 8, giving "1234 5678 90 " with a trailing
        // space; an empty account gives empty text.
        for (int i = 0; i < mPayment.getBankAccount().length(); i = i + 4) {
            sb.append(payment.getBankAccount().substring(i, Math.min(mPayment.getBankAccount().length(), i + 4)));
            sb.append(' ');
        }
        mTextViewBankAccount.setText(sb.toString());

        // The adapter and list are only set up when there are attachments, so mAttachmentAdapter
        // stays null otherwise.
        if (!payment.getAttachmentList().isEmpty()) {
            mLinearLayoutAttachmentList.setVisibility(View.VISIBLE);
            mAttachmentAdapter = new HorizontalImageAdapter();
            RefreshRecyclerViewHelper.with(mRefreshrecyclerviewAttachmentlist, new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), mAttachmentAdapter)
                    .setShowNoData(false)
                    .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                    .build();
            // Items go into the adapter's own data list, and the notify call then redraws it.
            mAttachmentAdapter.getData().addAll(payment.getAttachmentList());
            mAttachmentAdapter.notifyDataSetChanged();
        }

        // A single split view is placed above the first process row, and only when there are rows.
        if (!mPayment.getProcessList().isEmpty()) {
            mLinearLayoutProcessList.addView(getSplitView());
        }
        for (cn.galleno.oa.data.entity.Process manage : mPayment.getProcessList()) {
            // Inflated without attaching so the parent's layout params apply; the row is added at
            // the end of the loop.
            LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.processlist_recyclerview_item, mLinearLayoutProcessList, false);
            ((TextAvatarView) itemLayout.findViewById(R.id.textavatarview_avatar)).setText(manage.getRealname());
            ((TextView) itemLayout.findViewById(R.id.textview_username)).setText(String.format("%s：", manage.getRealname()));
            TextView resultTextView = itemLayout.findViewById(R.id.textview_result);
            // Process statuses 0, 1 and 2 get pending (light grey), agree (green) and refuse
            // (red); any other value keeps the layout's own text and colour.
            switch (manage.getStatus()) {
                case 0:
                    resultTextView.setText("未处理");
                    resultTextView.setTextColor(Color.LTGRAY);
                    break;
                case 1:
                    resultTextView.setText(R.string.agree);
                    resultTextView.setTextColor(getResources().getColor(R.color.green));
                    break;
                case 2:
                    resultTextView.setText(R.string.refuse);
                    resultTextView.setTextColor(Color.RED);
                    break;
            }
            ((TextView) itemLayout.findViewById(R.id.textview_createtime)).setText(manage.getManageTime());
            TextView descriptionTextView = itemLayout.findViewById(R.id.textview_description);
            descriptionTextView.setText(manage.getDescription());
            ((LinearLayout) descriptionTextView.getParent()).setVisibility(View.VISIBLE);
            mLinearLayoutProcessList.addView(itemLayout);
        }

        if (mPayment.isUrgency()) {
            mImageViewJiaji.setVisibility(View.VISIBLE);
        }

        // The financial type row is editable in exactly the case where the agree handler requires
        // a type; a tap loads the list, which comes back in showFinancialTypeList. At payment
        // status 4 the stored type name is shown read-only.
        if (mStatus == 1 && mPayment.getStatus() == 2 && mRole == 4) {
            RelativeLayout relativeLayout = (RelativeLayout) mTextViewFinancialType.getParent();
            relativeLayout.setVisibility(View.VISIBLE);
            relativeLayout.setOnClickListener(v -> mPresenter.getFinancialTypeList());
        } else if (mPayment.getStatus() == 4) {
            mTextViewFinancialType.setText(payment.getFinancialTypeName());
            ((RelativeLayout) mTextViewFinancialType.getParent()).setVisibility(View.VISIBLE);
        }

        // Same condition as the agree handler's target check; taps on this row go to selectTarget.
        if (mStatus == 1 && mPayment.getStatus() == 1 && (mRole == 1 || mRole == 4)) {
            mRelativeLayoutTarget.setVisibility(View.VISIBLE);
        }

        // Makes the menu prepare again now that mPayment is set.
        invalidateOptionsMenu();
    }

    @OnClick(R.id.relativelayout_target)
    void selectTarget() {
        // Passes request code 0 and the current mTargetId, which is null before the first pick.
        LeaderListActivity.start(this, 0, LeaderListActivity.PAYMENT_CHECK, mTargetId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not RESULT_CANCELED is read as a leader pick; requestCode is not
        // checked, since the target list is the only activity this page starts for a result.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        Leader leader = data.getParcelableExtra("leader");
        mTargetId = leader.getId();
        mTextViewTargetName.setText(leader.getRealname());
        // Clears the error the agree check may have set.
        mTextViewTargetName.setError(null);
    }

    @Override
    public void showFinancialTypeList(List<FinancialType> financialTypeList) {
        // Names are copied in list order, so the clicked index i maps back to the same
        // FinancialType.
        String[] name = new String[financialTypeList.size()];
        for (int i = 0; i < financialTypeList.size(); i++) {
            name[i] = financialTypeList.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setItems(name, (d, i) -> {
                    // Also clears the error the agree check may have put on the field.
                    mFinancialType = financialTypeList.get(i).getId();
                    mTextViewFinancialType.setText(financialTypeList.get(i).getName());
                    mTextViewFinancialType.setError(null);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onExecuteSuccess() {
        showSuccess("处理成功");
        // Lowers the unread payment count by one for the request just handled.
        Config.getInstance(this).getUnreadCount().addPayment(-1);
        // Posts an App and a Payment(1, 2) event on the shared RxBus for any subscribers, before
        // the page closes.
        RxBus.getInstance().post(new App()).post(new Payment(1, 2));
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the attachment image pager is showing, back closes it through the adapter instead
        // of leaving the page.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }
}
