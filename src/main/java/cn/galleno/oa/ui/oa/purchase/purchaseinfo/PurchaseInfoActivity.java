/*
 * Shows one purchase request and lets the current user agree to it or refuse it. onCreate reads
 * the user's purchase role from Config and the "status" and "id" extras, then asks the presenter
 * to load the purchase. The presenter calls back showPurchaseInfo, which fills the header, goods
 * rows, attachment strip and process history. It also shows the financial type and target pickers
 * only for certain combinations of mStatus, purchase status and mRole. Values picked there are
 * kept in mFinancialType and mTargetId and sent with an agree decision through executePurchase,
 * whose success callback updates the unread count, posts bus events and closes the screen.
 */
package cn.galleno.oa.ui.oa.purchase.purchaseinfo;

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
import cn.galleno.oa.data.entity.Process;
import cn.galleno.oa.data.entity.Purchase;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;
import cn.galleno.oa.ui.oa.purchase.goodsinfo.GoodsInfoActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.view.TextAvatarView;

import java.util.List;

public final class PurchaseInfoActivity extends BaseActivity implements PurchaseInfoContract.View {

    /**
     * Created with the activity itself as its view, so it exists before onCreate runs; every load
     * and submit on this screen goes through it.
     */
    private final PurchaseInfoContract.Presenter mPresenter = new PurchaseInfoPresenter(this);
    /**
     * Copied from the "status" intent extra, default 0; only the value 1 enables the approval menu
     * and the picker rows.
     */
    private int mStatus;
    /**
     * Purchase role of the signed-in user. Together with the purchase status it decides which
     * picker must be filled before agreeing: role 4 may need a financial type or a target, role 1
     * only a target.
     */
    private int mRole;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.textview_code) TextView mTextViewCode;
    @BindView(R.id.textview_createusername) TextView mTextViewCreateUserName;
    @BindView(R.id.textview_createtime) TextView mTextViewCreateTime;
    @BindView(R.id.textview_planMoney) TextView mTextViewPlanMoney;
    @BindView(R.id.textview_remark) TextView mTextViewRemark;
    @BindView(R.id.textview_financialtype) TextView mTextViewFinancialType;
    @BindView(R.id.relativelayout_target) RelativeLayout mRelativeLayoutTarget;
    @BindView(R.id.textview_targetname) TextView mTextViewTargetName;
    @BindView(R.id.linearlayout_goodslist) LinearLayout mLinearLayoutGoodsList;
    @BindView(R.id.linearlayout_attachmentlist) LinearLayout mLinearLayoutAttachmentList;
    @BindView(R.id.refreshrecyclerview_attachmentlist) RefreshRecyclerView mRefreshrecyclerviewAttachmentlist;
    @BindView(R.id.linearlayout_processlist) LinearLayout mLinearLayoutProcessList;
    @BindView(R.id.imageview_jiaji) ImageView mImageViewJiaji;
    /**
     * Photo pager driven by the attachment adapter; onBackPressed checks its visibility.
     */
    @BindView(R.id.viewpager_image) ViewPager mViewpagerImage;
    /**
     * Null until showPurchaseInfo runs; the menu, both dialog handlers and the goods click
     * listener read it.
     */
    private Purchase mPurchase;
    /**
     * Created only when the purchase has attachments.
     */
    private HorizontalImageAdapter mAttachmentAdapter;
    /**
     * Recreated each time the approval dialog is built, and read by both dialog buttons.
     */
    private EditText mEditTextSubmit;
    /**
     * Id picked from the financial type list; null means nothing is picked yet, which blocks
     * agreeing when that row is required.
     */
    private Integer mFinancialType;
    /**
     * Leader id returned from LeaderListActivity; null until one is picked, and handed back to
     * LeaderListActivity.start on the next pick.
     */
    private Integer mTargetId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchaseinfo);
        // Binding must follow setContentView so the annotated views exist; setToolbar below relies
        // on mToolbar being bound.
        ButterKnife.bind(this);

        setToolbar(mToolbar);

        mRole = Config.getInstance(this).getAuth().getPurchase();

        mStatus = getIntent().getIntExtra("status", 0);

        // Starts the load; the screen stays unfilled until showPurchaseInfo is called back. A
        // missing extra sends id 0.
        mPresenter.getPurchase(getIntent().getIntExtra("id", 0));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The mPurchase check keeps the menu empty until data arrives; showPurchaseInfo calls
        // invalidateOptionsMenu so this runs again then.
        if (mStatus == 1 && mPurchase != null) {
            menu.add("审批").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    /**
     * Every selected item opens the approval dialog, because this method does not check which item
     * was picked.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AlertDialog.Builder(this).setTitle("审批")
                .setView(getSubmitView())
                .setPositiveButton(R.string.agree, (dialog, which) -> {
                    // Agreeing stops here, with the field's hint shown as an error, when purchase
                    // status 2 with role 4 needs a financial type and none is picked; the return
                    // keeps the request from going out.
                    if (mPurchase.getStatus() == 2
                            && mRole == 4 && mFinancialType == null) {
                        mTextViewFinancialType.setError(mTextViewFinancialType.getHint());
                        return;
                    }

                    // Likewise, purchase status 1 with role 1 or 4 needs a target leader before
                    // agreeing.
                    if (mPurchase.getStatus() == 1
                            && (mRole == 1
                            || mRole == 4) && mTargetId == null) {
                        mTextViewTargetName.setError(mTextViewTargetName.getHint());
                        return;
                    }

                    // Status 1 marks agreement; the picker values go out as they stand, and the
                    // presenter leaves out the null ones.
                    mPresenter.executePurchase(mPurchase.getId(), 1
                            , mEditTextSubmit.getText().toString(), mFinancialType, mTargetId);
                })
                .setNegativeButton(R.string.refuse, (dialog, which) -> {
                    // A reason is required only for refusal.
                    if (mEditTextSubmit.length() == 0) {
                        showWarning("请输入拒绝原因");
                        return;
                    }

                    // Status 2 marks refusal; picker values are not sent, so only the status and
                    // the description go out.
                    mPresenter.executePurchase(mPurchase.getId(), 2
                            , mEditTextSubmit.getText().toString(), null, null);
                }).show();
        return true;
    }

    /**
     * Builds a fresh container with a four-line note field whose side margins are twice the
     * vertical ones: 10dp in pixels on top and bottom, 20dp on left and right.
     */
    private View getSubmitView() {
        LinearLayout layout = new LinearLayout(getContext());
        int padding = ScreenUtils.dpToPx(getContext(), 10);
        mEditTextSubmit = new EditText(getContext());
        mEditTextSubmit.setHint("请输入审批结果补充说明（拒绝时必填）");
        mEditTextSubmit.setLines(4);
        mEditTextSubmit.setGravity(Gravity.START);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(padding * 2, padding, padding * 2, padding);
        layout.addView(mEditTextSubmit, params);

        return layout;
    }

    @Override
    public void showPurchaseInfo(Purchase purchase) {
        // Stored first so the menu and later callbacks can rely on it.
        mPurchase = purchase;

        // For example, code "A12" shows as "No.A12" and a plan money of 300 shows as "300元".
        mTextViewCode.setText(String.format("No.%s", purchase.getCode()));
        mTextViewCreateUserName.setText(purchase.getCreateUserName());
        mTextViewCreateTime.setText(purchase.getCreateTime());
        mTextViewPlanMoney.setText(String.format("%s元", purchase.getPlanMoney()));
        mTextViewRemark.setText(purchase.getRemark());

        TextView textView;
        // Each goods row stores its list index as its tag, which mOnGoodsClickListener casts back
        // to find the goods entry; rows are appended to whatever the container already holds.
        for (int i = 0; i < purchase.getGoods().size(); i++) {
            textView = (TextView) getLayoutInflater().inflate(
                    android.R.layout.simple_list_item_1, mLinearLayoutAttachmentList, false);
            textView.setText(purchase.getGoods().get(i).getTitle());
            textView.setTag(i);
            textView.setOnClickListener(mOnGoodsClickListener);
            textView.setBackground(getSelectedItemDrawable());

            mLinearLayoutGoodsList.addView(textView);
        }

        // The attachment section and its adapter are set up only for a non-empty list.
        if (!purchase.getAttachmentList().isEmpty()) {
            mLinearLayoutAttachmentList.setVisibility(View.VISIBLE);

            mAttachmentAdapter = new HorizontalImageAdapter();

            // Tapping an attachment opens it in mViewpagerImage through the adapter's listener;
            // the no-data placeholder is turned off.
            RefreshRecyclerViewHelper.with(mRefreshrecyclerviewAttachmentlist
                    , new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                    , mAttachmentAdapter)
                    .setShowNoData(false)
                    .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                    .build();

            // The data is added after the helper is built, then the adapter is told to redraw.
            mAttachmentAdapter.getData().addAll(purchase.getAttachmentList());
            mAttachmentAdapter.notifyDataSetChanged();
        }

        // A divider goes above the process rows only when there is at least one row.
        if (!purchase.getProcessList().isEmpty()) {
            mLinearLayoutProcessList.addView(getSplitView());
        }

        LinearLayout layout;
        TextAvatarView textAvatarView;
        TextView textViewResult;
        TextView textViewUserName;
        TextView textViewDescription;
        TextView textViewCreateTime;
        // One inflated row per process step, in list order, showing the handler's name, the
        // result, the handling time and the note.
        for (Process process : purchase.getProcessList()) {
            layout = (LinearLayout) getLayoutInflater().inflate(R.layout.processlist_recyclerview_item
                    , mLinearLayoutProcessList, false);
            textAvatarView = layout.findViewById(R.id.textavatarview_avatar);
            textAvatarView.setText(process.getRealname());

            textViewUserName = layout.findViewById(R.id.textview_username);
            textViewUserName.setText(String.format("%s：", process.getRealname()));

            textViewResult = layout.findViewById(R.id.textview_result);
            // Status 0 shows a gray pending label, 1 the agree label in green and 2 the refuse
            // label in red; any other value leaves the result view as inflated.
            switch (process.getStatus()) {
                case 0:
                    textViewResult.setText("未处理");
                    textViewResult.setTextColor(Color.LTGRAY);
                    break;
                case 1:
                    textViewResult.setText(R.string.agree);
                    textViewResult.setTextColor(getResources().getColor(R.color.green));
                    break;
                case 2:
                    textViewResult.setText(R.string.refuse);
                    textViewResult.setTextColor(Color.RED);
                    break;
            }

            textViewCreateTime = layout.findViewById(R.id.textview_createtime);
            textViewCreateTime.setText(process.getManageTime());

            textViewDescription = layout.findViewById(R.id.textview_description);
            textViewDescription.setText(process.getDescription());

            ((LinearLayout) textViewDescription.getParent()).setVisibility(View.VISIBLE);

            mLinearLayoutProcessList.addView(layout);
        }

        if (purchase.isUrgency()) {
            mImageViewJiaji.setVisibility(View.VISIBLE);
        }

        // The financial type row becomes a tappable picker only when mStatus is 1, the purchase
        // status is 2 and the role is 4. A tap fetches the list, which comes back through
        // showFinancialTypeList.
        if (mStatus == 1 &&
                purchase.getStatus() == 2 &&
                mRole == 4) {
            RelativeLayout parent = (RelativeLayout) mTextViewFinancialType.getParent();
            parent.setVisibility(View.VISIBLE);
            parent.setOnClickListener(v -> mPresenter.getFinancialTypeList());
        } else if (purchase.getStatus() == 4) {
            mTextViewFinancialType.setText(purchase.getFinancialTypeName());

            ((RelativeLayout) mTextViewFinancialType.getParent()).setVisibility(View.VISIBLE);
        }

        // The target row appears under the same conditions that make mTargetId required in the
        // agree handler.
        if (mStatus == 1
                && purchase.getStatus() == 1
                && (mRole == 1 || mRole == 4)) {
            mRelativeLayoutTarget.setVisibility(View.VISIBLE);
        }

        // Runs onPrepareOptionsMenu again now that mPurchase is set.
        invalidateOptionsMenu();
    }

    @OnClick(R.id.relativelayout_target)
    void selectTarget() {
        // Passes 0, the PURCHASE_CHECK constant and the current mTargetId, which may be null.
        LeaderListActivity.start(this, 0
                , LeaderListActivity.PURCHASE_CHECK, mTargetId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than a cancel is taken as a leader pick. The "leader" extra supplies
        // both the id kept for submission and the name shown, and the field's error is cleared.
        if (resultCode == RESULT_CANCELED) return;

        Leader leader = data.getParcelableExtra("leader");
        mTargetId = leader.getId();
        mTextViewTargetName.setText(leader.getRealname());
        mTextViewTargetName.setError(null);
    }

    @Override
    public void showFinancialTypeList(List<FinancialType> data) {
        // Names are copied in list order, so the dialog's which index maps straight back into
        // data.
        String[] array = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            array[i] = data.get(i).getName();
        }

        new AlertDialog.Builder(this)
                .setItems(array, (dialog, which) -> {
                    // A pick stores the id for submission and clears any error left by the agree
                    // check.
                    mFinancialType = data.get(which).getId();
                    mTextViewFinancialType.setText(data.get(which).getName());
                    mTextViewFinancialType.setError(null);
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onExecuteSuccess() {
        showSuccess("处理成功");

        // Lowers the stored unread purchase count by one.
        Config.getInstance(this).getUnreadCount().addPurchase(-1);

        // Posts an App and a Purchase(1, 2) object on the shared bus before the screen closes.
        RxBus.getInstance()
                .post(new App())
                .post(new Purchase(1, 2));

        finish();
    }

    @Override
    public void onBackPressed() {
        // While the photo pager is visible, back hides it through the adapter instead of leaving
        // the screen.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the Integer tag set in showPurchaseInfo and passes that goods item to
     * GoodsInfoActivity under the "goods" extra.
     */
    private final View.OnClickListener mOnGoodsClickListener = v -> {
        Intent intent = new Intent(this, GoodsInfoActivity.class);
        intent.putExtra("goods", mPurchase.getGoods().get((int) v.getTag()));
        startActivity(intent);
    };
}
