/*
 * Shows one reimbursement's details and lets the viewer approve or refuse it. onCreate reads the
 * user's reimbursement role from Config and the "status" and "id" intent extras, then asks the
 * presenter to load the record. The presenter calls back showReimbursementInfo, which fills the
 * views, reveals the financial-type picker or the target picker depending on role and record
 * status, and rebuilds the options menu. The approval dialog sends executeReimbursement with
 * values picked earlier through showFinancialTypeList and onActivityResult. onExecuteSuccess then
 * lowers the unread count, posts bus events and closes the screen.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementinfo;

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
import android.view.ViewGroup;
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
import cn.galleno.oa.data.entity.Process;
import cn.galleno.oa.data.entity.Reimbursement;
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

public final class ReimbursementInfoActivity extends BaseActivity implements ReimbursementInfoContract.View {
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.textview_code) TextView mTextViewCode;
    @BindView(R.id.textview_createusername) TextView mTextViewCreateUsername;
    @BindView(R.id.textview_createtime) TextView mTextViewCreateTime;
    @BindView(R.id.textview_title) TextView mTextViewTitle;
    @BindView(R.id.textview_money) TextView mTextViewMoney;
    @BindView(R.id.textview_unit) TextView mTextViewUnit;
    @BindView(R.id.textview_consumetime) TextView mTextViewConsumeTime;
    @BindView(R.id.textview_remark) TextView mTextViewRemark;
    @BindView(R.id.textview_financialtype) TextView mTextViewFinancialType;
    @BindView(R.id.relativelayout_target) RelativeLayout mRelativeLayoutTarget;
    @BindView(R.id.textview_targetname) TextView mTextViewTargetName;
    @BindView(R.id.linearlayout_attachmentlist) LinearLayout mLinearLayoutAttachmentList;
    @BindView(R.id.refreshrecyclerview_attachmentlist) RefreshRecyclerView mRefreshrecyclerviewAttachmentlist;
    @BindView(R.id.linearlayout_processlist) LinearLayout mLinearLayoutProcessList;
    @BindView(R.id.imageview_jiaji) ImageView mImageViewJiaji;
    @BindView(R.id.viewpager_image) ViewPager mViewpagerImage;

    private HorizontalImageAdapter mAttachmentAdapter;

    private EditText mEditTextSubmit;

    /**
     * Built during field initialization with this activity as its view, so it exists before
     * onCreate calls it.
     */
    private final ReimbursementInfoContract.Presenter mPresenter = new ReimbursementInfoPresenter(this);
    /**
     * mRole is compared with 1 and 4, and mStatus with 1, to decide which approval controls
     * appear.
     */
    private int mRole, mStatus;
    /**
     * Both stay null until the user picks a value; the approval check treats null as "not chosen
     * yet".
     */
    private Integer mFinancialType, mTargetId;
    /**
     * Null until the load returns; onPrepareOptionsMenu relies on this so the approval action
     * cannot appear before there is a record to act on.
     */
    private Reimbursement mReimbursement;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursementinfo);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        // The role is read once here; later changes to the stored auth are not reflected on this
        // screen.
        mRole = Config.getInstance(this).getAuth().getReimbursement();

        // A missing extra gives 0, and only 1 enables the approval controls, so by default the
        // screen is read-only.
        mStatus = getIntent().getIntExtra("status", 0);

        // Only the request is started here; the views stay empty until showReimbursementInfo runs.
        mPresenter.getReimbursementInfo(getIntent().getIntExtra("id", 0));
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs again when showReimbursementInfo calls invalidateOptionsMenu, so the item is
        // added only after the record has loaded and only when the "status" extra is 1.
        if (mStatus == 1 && mReimbursement != null)
            menu.add("审批").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // A new dialog is built on every selection, and getSubmitView replaces mEditTextSubmit, so
        // both button handlers read the text field of the dialog currently shown.
        new AlertDialog.Builder(ReimbursementInfoActivity.this).setTitle("审批")
                .setView(getSubmitView())
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    // When agreeing, record status 2 with role 4 requires a financial type; the
                    // hint becomes the error text and the request is skipped. Standard AlertDialog
                    // buttons dismiss after the click, so the user must pick a value and reopen
                    // the dialog.
                    if (mReimbursement.getStatus() == 2 && mRole == 4 && mFinancialType == null) {
                        mTextViewFinancialType.setError(mTextViewFinancialType.getHint());
                        return;
                    }

                    // Same rule for record status 1 with role 1 or 4: a target must be picked
                    // first, matching the condition that shows the target row.
                    if (mReimbursement.getStatus() == 1 && (mRole == 1 || mRole == 4) && mTargetId == null) {
                        mTextViewTargetName.setError(mTextViewTargetName.getHint());
                        return;
                    }

                    // 1 is sent as the agree result. Null type or target ids are left out of the
                    // request body by the presenter.
                    mPresenter.executeReimbursement(mReimbursement.getId(), 1, mEditTextSubmit
                            .getText().toString(), mFinancialType, mTargetId);
                }).setNegativeButton(R.string.refuse, (dialog, which) -> {
            // A refusal needs a reason; length counts characters, so text made only of spaces
            // still passes.
            if (mEditTextSubmit.length() == 0) {
                showWarning("请输入拒绝原因");
                return;
            }
            // Refusing sends 2 and never sends a type or target, even if one was picked.
            mPresenter.executeReimbursement(mReimbursement.getId(), 2, mEditTextSubmit.getText().toString(), null, null);
        })
                .show();

        return true;
    }

    private View getSubmitView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        // 10 dp converted to pixels gives margins of 20 dp on the sides and 10 dp above and below
        // the text box.
        int padding = ScreenUtils.dpToPx(getContext(), 10);
        mEditTextSubmit = new EditText(getContext());
        mEditTextSubmit.setHint("请输入审批结果补充说明（拒绝时必填）");
        mEditTextSubmit.setLines(4);
        mEditTextSubmit.setGravity(Gravity.START);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding * 2, padding, padding * 2, padding);
        linearLayout.addView(mEditTextSubmit, params);

        return linearLayout;
    }

    @SuppressWarnings("ConstantConditions")
    @Override public void showReimbursementInfo(Reimbursement reimbursement) {
        // Stored first so the menu check and the dialog handlers can use the record.
        mReimbursement = reimbursement;

        // For example, a code of 123 is shown as "No.123".
        mTextViewCode.setText(String.format("No.%s", reimbursement.getCode()));
        mTextViewCreateUsername.setText(reimbursement.getCreateUserName());
        mTextViewCreateTime.setText(reimbursement.getCreateTime());
        mTextViewTitle.setText(reimbursement.getTitle());
        mTextViewMoney.setText(String.format("%s元", reimbursement.getMoney()));
        mTextViewUnit.setText(reimbursement.getUnit().getName());
        mTextViewConsumeTime.setText(reimbursement.getConsumeTime());
        mTextViewRemark.setText(reimbursement.getRemark());

        // The attachment section and its adapter are set up only when the record has attachments;
        // the adapter receives the image ViewPager for its item clicks.
        if (!reimbursement.getAttachmentList().isEmpty()) {
            mLinearLayoutAttachmentList.setVisibility(View.VISIBLE);
            mAttachmentAdapter = new HorizontalImageAdapter();
            RefreshRecyclerViewHelper.with(mRefreshrecyclerviewAttachmentlist, new RefreshLinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false), mAttachmentAdapter)
                    .setShowNoData(false)
                    .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                    .build();
            mAttachmentAdapter.getData().addAll(reimbursement.getAttachmentList());
            mAttachmentAdapter.notifyDataSetChanged();
        }

        // A separator from getSplitView is added once, above the first row, only when there are
        // process rows.
        if (!reimbursement.getProcessList().isEmpty()) mLinearLayoutProcessList.addView(getSplitView());
        for (Process process : reimbursement.getProcessList()) {
            LinearLayout processView = (LinearLayout) getLayoutInflater().inflate(R.layout.processlist_recyclerview_item,
                    mLinearLayoutProcessList, false);

            TextAvatarView imageView = processView.findViewById(R.id.textavatarview_avatar);
            imageView.setText(process.getRealname());

            TextView username = processView.findViewById(R.id.textview_username);
            username.setText(String.format("%s：", process.getRealname()));

            TextView result = processView.findViewById(R.id.textview_result);
            // Statuses 0, 1 and 2 set the result text and color; any other value leaves the
            // layout's default text.
            switch (process.getStatus()) {
                case 0:
                    result.setText("未处理"); result.setTextColor(Color.LTGRAY); break;
                case 1:
                    result.setText(R.string.agree);
                    result.setTextColor(getResources().getColor(R.color.green));
                    break;
                case 2:
                    result.setText(R.string.refuse);
                    result.setTextColor(Color.RED); break;
            }

            TextView createTime = processView.findViewById(R.id.textview_createtime);
            createTime.setText(process.getManageTime());

            TextView description = processView.findViewById(R.id.textview_description);
            description.setText(process.getDescription());
            ((LinearLayout) description.getParent()).setVisibility(View.VISIBLE);

            // Rows are appended in list order under the separator.
            mLinearLayoutProcessList.addView(processView);
        }

        if (reimbursement.isUrgency()) mImageViewJiaji.setVisibility(View.VISIBLE);

        // The financial-type row becomes clickable only for the "status" extra 1, record status 2
        // and role 4, the same condition the agree check uses. A click loads the list, and
        // showFinancialTypeList then lets the user pick from it. For record status 4 the row
        // instead shows the stored type name, with no click handler.
        if (mStatus == 1 && reimbursement.getStatus() == 2 && mRole == 4) {
            RelativeLayout parent = (RelativeLayout) mTextViewFinancialType.getParent();
            parent.setVisibility(View.VISIBLE);
            parent.setOnClickListener(v -> mPresenter.getFinancialTypeList());
        } else if (reimbursement.getStatus() == 4) {
            mTextViewFinancialType.setText(reimbursement.getFinancialTypeName());
            ((RelativeLayout) mTextViewFinancialType.getParent()).setVisibility(View.VISIBLE);
        }

        // The target row, whose click is bound to selectTarget, appears under the same condition
        // the agree check uses for requiring a target.
        if (mStatus == 1 && reimbursement.getStatus() == 1 && (mRole == 1 || mRole == 4)) mRelativeLayoutTarget.setVisibility(View.VISIBLE);

        // Rebuilds the menu so onPrepareOptionsMenu can add the approval action now that
        // mReimbursement is set.
        invalidateOptionsMenu();
    }

    @OnClick(R.id.relativelayout_target) void selectTarget() {
        // Passes request code 0, the list mode constant and the currently chosen id, which is null
        // until a leader is picked; the pick returns through onActivityResult.
        LeaderListActivity.start(this, 0, LeaderListActivity.REIMBURSEMENT_CHECK, mTargetId);
    }

    @Override public void onExecuteSuccess() {
        showSuccess("处理成功");
        // Lowers the stored unread reimbursement count by one.
        Config.getInstance(this).getUnreadCount().addReimbursement(-1);
        // Posts an App event and then a Reimbursement built from (1, 2) on the shared bus before
        // the screen closes.
        RxBus.getInstance().post(new App()).post(new Reimbursement(1, 2));
        finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than cancel is read as a leader pick; requestCode is not checked.
        if (resultCode == RESULT_CANCELED) return;

        Leader leader = data.getParcelableExtra("leader");

        mTargetId = leader.getId();

        mTextViewTargetName.setText(leader.getRealname());
        // Clears the error that the agree check may have set on this field.
        mTextViewTargetName.setError(null);
    }

    @Override public void showFinancialTypeList(List<FinancialType> financialTypeList) {
        // Names are copied in list order, so the index the dialog reports maps straight back to
        // financialTypeList.
        String[] data = new String[financialTypeList.size()];
        for (int i = 0; i < financialTypeList.size(); i++)
            data[i] = financialTypeList.get(i).getName();

        new AlertDialog.Builder(this)
                .setItems(data, (dialog, which) -> {
                    mFinancialType = financialTypeList.get(which).getId();
                    mTextViewFinancialType.setText(financialTypeList.get(which).getName());
                    // Clears the error that the agree check may have set on this field.
                    mTextViewFinancialType.setError(null);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override public void onBackPressed() {
        // While the image pager is shown, back hides it instead of leaving the screen.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        } else super.onBackPressed();
    }
}
