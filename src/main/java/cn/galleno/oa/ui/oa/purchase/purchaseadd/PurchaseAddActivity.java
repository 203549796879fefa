/*
 * Screen for composing a purchase request: the user adds goods through GoodsInfoActivity, picks an
 * approver through LeaderListActivity, attaches images and then sends. Each goods item is held
 * twice, in mGoods and as a row in mLinearLayoutGoodList whose tag is the same object. The two
 * must stay in the same order, because edits are written back by position. The plan money text is
 * recomputed from mGoods after every add, edit or delete. Sending checks the inputs, asks for
 * confirmation, then passes everything to the presenter, which calls back onPostSuccess.
 */
package cn.galleno.oa.ui.oa.purchase.purchaseadd;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Leader;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *     desc: 采购增加页面
 */

public final class PurchaseAddActivity extends BaseActivity implements PurchaseAddContract.View {

    /**
     * Request codes tell onActivityResult which child screen is returning, so each must be unique
     * within this activity.
     */
    private static final int REQUEST_ATTACHMENT = 1;
    private static final int REQUEST_GOODS_ADD = 2;
    private static final int REQUEST_GOODS_EDIT = 3;
    private static final int REQUEST_TARGET = 4;

    /**
     * Extra key that carries a goods position to GoodsInfoActivity and back, so the edited result
     * replaces the right entry.
     */
    private static final String INDEX = "index";

    /**
     * The presenter is built with this activity as its view and calls onPostSuccess once the
     * submission completes.
     */
    private final PurchaseAddContract.Presenter mPresenter = new PurchaseAddPresenter(this);
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.linearlayout_goodslist)
    LinearLayout mLinearLayoutGoodList;
    @BindView(R.id.textview_goodsname)
    TextView mTextViewGoodsName;
    @BindView(R.id.textview_planMoney)
    TextView mTextViewPlanMoney;
    @BindView(R.id.textview_targetname)
    TextView mTextViewTargetName;
    @BindView(R.id.switch_isurgency)
    Switch mSwitchIsUrgency;
    @BindView(R.id.edittext_remark)
    EditText mEditTextRemark;
    @BindView(R.id.refreshrecyclerview_attachmentlist)
    RefreshRecyclerView mRefreshRecyclerViewAttachmentList;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    private final HorizontalImageAdapter mAttachmentAdapter = new HorizontalImageAdapter();
    /**
     * Goods in the order their rows were added: entry i matches child i + 1 of
     * mLinearLayoutGoodList, because child 0 is the header row.
     */
    private final List<Purchase.Goods> mGoods = new ArrayList<>();
    private final View.OnClickListener mOnGoodsClickListener = new View.OnClickListener() {
        @Override

        public void onClick(View view) {
            // Opens the goods editor with the tapped row's goods and position. For example, with
            // children [header, A, B], tapping B gives child index 2, so position 1 is sent.
            Intent intent = new Intent(PurchaseAddActivity.this, GoodsInfoActivity.class);
            intent.putExtra("goods", (Purchase.Goods) view.getTag());

            // 减去mLinearLayoutGoodList的标题一项
            intent.putExtra(INDEX, mLinearLayoutGoodList.indexOfChild(view) - 1);
            intent.putExtra("checkable", true);
            startActivityForResult(intent, REQUEST_GOODS_EDIT);
        }
    };
    /**
     * Long press offers a single delete item. Removing both the row and the list entry, found by
     * the tag object, keeps them aligned before the total is recomputed.
     */
    private final View.OnLongClickListener mOnGoodsLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            new AlertDialog.Builder(PurchaseAddActivity.this)
                    .setItems(new String[]{"删除"},
                            (dialog, which) -> {
                                mLinearLayoutGoodList.removeView(view);
                                mGoods.remove(view.getTag());
                                resetPlanMoney();
                            })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            return true;
        }
    };
    /**
     * Id of the chosen approver; 0 means none has been chosen yet, and sending is blocked.
     */
    private int mTargetId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchaseadd);
        ButterKnife.bind(this);
        setToolbar(mToolbar);
        // Attachments scroll horizontally with no empty placeholder. A tap shows the image in the
        // pager, and the footer launches image picking under REQUEST_ATTACHMENT.
        RefreshRecyclerViewHelper.with(mRefreshRecyclerViewAttachmentList, new RefreshLinearLayoutManager(this, LinearLayout.HORIZONTAL, false),
                mAttachmentAdapter)
                .setShowNoData(false)
                .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                .setOnItemLongClickListener(mAttachmentAdapter.getOnItemLongClickListener())
                .addFooterView(getAddImageAttachmentFooterView(REQUEST_ATTACHMENT))
                .build();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Single always-visible send action; onOptionsItemSelected treats any selected item as
        // send.
        menu.add("发送").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Checks run in order (goods present, remark non-empty, approver chosen). The first failure
     * marks its field and consumes the event without sending.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mGoods.isEmpty()) {
            mTextViewGoodsName.setError("清先添加物品");
            showWarning("清先添加物品");
            return true;
        }
        if (mEditTextRemark.length() == 0) {
            mEditTextRemark.setError(mEditTextRemark.getHint());
            return true;
        }
        if (mTargetId == 0) {
            mTextViewTargetName.setError(mTextViewTargetName.getHint());
            return true;
        }
        String msg = "";
        // For this one target id, an extra notice is put before the confirmation question;
        // otherwise msg stays empty and only the question shows.
        if (mTargetId == 1573) {
            msg = "请选择您所在部门的领导进行审批，没有经过部门领导，直接提交到财务主管的申请可能被拒绝。";
        }

        new AlertDialog.Builder(this)
                .setMessage(msg + "请再次核对，是否确定发送？")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Plan money is sent as the displayed text, which is the String.valueOf of the
                    // summed double.
                    mPresenter.postPurchase(mTextViewPlanMoney.getText().toString(),
                            mSwitchIsUrgency.isChecked(),
                            mGoods,
                            mEditTextRemark.getText().toString(),
                            mTargetId,
                            mAttachmentAdapter.getFileData());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @OnClick(R.id.relativelayout_addgoods)
    void addGoods() {
        startActivityForResult(new Intent(this, GoodsInfoActivity.class), REQUEST_GOODS_ADD);
    }

    @OnClick(R.id.relativelayout_target)
    void selectTarget() {
        // Starts the approver picker for the purchase-check list, passing the current id; the
        // choice comes back under REQUEST_TARGET.
        LeaderListActivity.start(this, REQUEST_TARGET, LeaderListActivity.PURCHASE_CHECK, mTargetId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return here, so every case below assumes data is non-null and carries
        // its extra.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            case REQUEST_ATTACHMENT:
                // onAddImageAttachmentResult hands the chosen file to addAttachment; a false
                // return is shown as file not found.
                if (!onAddImageAttachmentResult(data, this::addAttachment)) {
                    showError("找不到该文件");
                }
                break;
            case REQUEST_GOODS_ADD:
                addGoods((Purchase.Goods) data.getParcelableExtra("goods"));
                break;
            case REQUEST_GOODS_EDIT:
                Purchase.Goods goods = data.getParcelableExtra("goods");
                // The position is written to mGoods and to child index + 1. If the list and the
                // rows fell out of step, the wrong row would be updated.
                int index = data.getIntExtra(INDEX, 0);
                mGoods.set(index, goods);
                RelativeLayout relativeLayout = (RelativeLayout) mLinearLayoutGoodList.getChildAt(index + 1);
                relativeLayout.setTag(goods);
                ((TextView) relativeLayout.getChildAt(0)).setText(goods.getTitle());
                ((TextView) relativeLayout.getChildAt(1)).setText(String.format("%s元", goods.getMoney()));
                resetPlanMoney();
                break;
            case REQUEST_TARGET:
                Leader leader = data.getParcelableExtra("leader");
                // Choosing an approver also clears the error that send validation may have set.
                mTargetId = leader.getId();
                mTextViewTargetName.setText(leader.getRealname());
                mTextViewTargetName.setError(null);
                break;
            default:
                break;
        }
    }

    /**
     * Appends the file to the adapter data and notifies an insertion at the last adapter position.
     */
    private void addAttachment(File file) {
        mAttachmentAdapter.getData().add(file);
        mAttachmentAdapter.notifyItemInserted(mAttachmentAdapter.getItemCount() - 1);
    }

    /**
     * Builds a row in code: the name on the left in 16sp black, the amount with a 元 suffix
     * right-aligned and vertically centred, and 14dp padding. The tag holds the goods so the click
     * handlers can recover it, and the row is appended after the header, keeping the index offset
     * of one.
     */
    private void addGoods(Purchase.Goods goods) {
        mGoods.add(goods);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        int padding = ScreenUtils.dpToPx(this, 14);
        relativeLayout.setPadding(padding, padding, padding, padding);
        TextView nameTextView = new TextView(this);
        nameTextView.setText(goods.getTitle());
        nameTextView.setTextColor(Color.BLACK);
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        relativeLayout.addView(nameTextView);

        TextView moneyTextView = new TextView(this);
        moneyTextView.setText(String.format("%s元", goods.getMoney()));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        moneyTextView.setLayoutParams(layoutParams);
        relativeLayout.addView(moneyTextView);
        relativeLayout.setTag(goods);
        relativeLayout.setBackground(getSelectedItemDrawable());
        relativeLayout.setOnClickListener(mOnGoodsClickListener);
        relativeLayout.setOnLongClickListener(mOnGoodsLongClickListener);
        mLinearLayoutGoodList.addView(relativeLayout);
        // Clears the add-goods-first error set by send validation.
        mTextViewGoodsName.setError(null);
        resetPlanMoney();
    }

    /**
     * Adds up getMoney of every goods as a double, so each amount must parse or parseDouble throws
     * NumberFormatException. For example, "12.5" and "30" give "42.5", and an empty list shows
     * "0.0".
     */
    private void resetPlanMoney() {
        double planMoney = 0;
        for (Purchase.Goods g : mGoods) {
            planMoney += Double.parseDouble(g.getMoney());
        }
        mTextViewPlanMoney.setText(String.valueOf(planMoney));
    }

    @Override
    public void onPostSuccess() {
        showSuccess("发送成功");
        // Posts a Purchase built with 0 on RxBus so subscribers elsewhere can react, then closes
        // the screen.
        RxBus.getInstance().post(new Purchase(0));
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the image pager is visible, back hides it instead of leaving the screen.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }
}
