/*
 * Collects a reimbursement request on one screen and hands it to the presenter once every required
 * field passes the checks in onOptionsItemSelected. The chosen unit, consumption time and reviewer
 * are kept in mUnitId, mConsumeTime and mTargetId, where 0 means nothing has been picked yet. The
 * unit list arrives in showUnitList after selectUnit asks the presenter, and the reviewer comes
 * back from LeaderListActivity through onActivityResult. Image attachments are added through the
 * list footer, also return via onActivityResult, and are held in mAttachmentAdapter. After a
 * successful post the screen sends a Reimbursement event on RxBus and closes.
 */
package cn.galleno.oa.ui.oa.reimbursement.reimbursementadd;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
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
import cn.galleno.oa.data.entity.Reimbursement;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.leaderlist.LeaderListActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.watcher.MoneyTextWatcher;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public final class ReimbursementAddActivity extends BaseActivity implements ReimbursementAddContract.View {

    /**
     * Request codes are routed by onActivityResult, so this one must stay distinct from
     * REQUEST_TARGET.
     */
    private static final int REQUEST_ATTACHMENT = 1;

    private static final int REQUEST_TARGET = 4;

    private final ReimbursementAddContract.Presenter mPresenter = new ReimbursementAddPresenter(this);
    /**
     * Consumption time in whole seconds since the epoch, set by the date picker; 0 means unset and
     * blocks sending.
     */
    private int mConsumeTime;
    /**
     * Department id from the unit list and reviewer id from LeaderListActivity; 0 marks each one
     * as not chosen and blocks sending.
     */
    private int mUnitId;
    private int mTargetId;
    /**
     * Holds the attachment Files: its data list is what gets uploaded, and its item count decides
     * whether sending is allowed.
     */
    private final HorizontalImageAdapter mAttachmentAdapter = new HorizontalImageAdapter();

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edittext_title)
    TextView mEditTextTitle;
    @BindView(R.id.edittext_money)
    EditText mEditTextMoney;
    @BindView(R.id.textview_consumetime)
    TextView mTextViewConsumeTime;
    @BindView(R.id.textview_unit)
    TextView mTextViewUnit;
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

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reimbursementadd);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        // Horizontal attachment strip: tapping an item shows it in mViewpagerImage, and the footer
        // starts a picker whose result returns under REQUEST_ATTACHMENT.
        RefreshRecyclerViewHelper.with(mRefreshRecyclerViewAttachmentList, new RefreshLinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false), mAttachmentAdapter)
                .setShowNoData(false)
                .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                .setOnItemLongClickListener(mAttachmentAdapter.getOnItemLongClickListener())
                .addFooterView(getAddImageAttachmentFooterView(REQUEST_ATTACHMENT))
                .build();

        mEditTextMoney.addTextChangedListener(new MoneyTextWatcher());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only one item is added, so onOptionsItemSelected never checks which item was tapped.
        menu.add("发送").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Checks run in form order and stop at the first failure, which gets an error mark;
        // returning true consumes the tap without sending anything.
        if (mEditTextTitle.length() == 0) {
            mEditTextTitle.setError(mEditTextTitle.getHint());
            mEditTextTitle.requestFocus();
            return true;
        }
        // Rejects an empty amount and any amount that parses to zero, so "0.00" is refused just
        // like an empty field.
        if (mEditTextMoney.length() == 0 || Double.parseDouble(mEditTextMoney.getText().toString()) == 0) {
            mEditTextMoney.setError("不能为空");
            mEditTextMoney.requestFocus();
            return true;
        }
        // Picker-backed fields only get an error mark; no focus is requested for them.
        if (mUnitId == 0) {
            mTextViewUnit.setError(mTextViewUnit.getHint());
            return true;
        }
        if (mConsumeTime == 0) {
            mTextViewConsumeTime.setError(mTextViewConsumeTime.getHint());
            return true;
        }
        if (mTargetId == 0) {
            mTextViewTargetName.setError(mTextViewTargetName.getHint());
            return true;
        }
        // At least one attachment is required before the confirmation dialog appears.
        if (mAttachmentAdapter.getItemCount() == 0) {
            showWarning("必须添加照片");
            return true;
        }

        // 目标是财务主管，请经领导审批后提交
        String message = mTargetId == 1573 ? "请选择您所在部门的领导进行审批，没有经过部门领导，直接提交到财务主管的申请可能被拒绝。" : "";
        // When the reviewer id is 1573 the extra warning is put in front of the question; for any
        // other id the prefix is empty. Field values are read when OK is tapped, not when the
        // dialog opens.
        new AlertDialog.Builder(this)
                .setMessage(message + "请再次核对，是否确定发送？")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    mPresenter.postReimbursement(
                            mEditTextTitle.getText().toString(),
                            mEditTextMoney.getText().toString(),
                            mUnitId,
                            mConsumeTime,
                            mTargetId,
                            mSwitchIsUrgency.isChecked(),
                            mEditTextRemark.getText().toString(),
                            mAttachmentAdapter.getFileData());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @OnClick(R.id.relativelayout_consumetime)
    void selectConsumeTime() {
        // Reopening the picker starts from the last choice; the first time it starts from today
        // with the time cleared to 00:00:00.
        Calendar calendar = Calendar.getInstance();
        if (mConsumeTime != 0) {
            // The 1000L makes this a long multiplication; an int product would overflow for any
            // present-day seconds value.
            calendar.setTimeInMillis(mConsumeTime * 1000L);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        // Only the date fields change, so the stored value keeps the time of day the calendar was
        // seeded with; month is zero-based, as Calendar.MONTH expects.
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Dividing by 1000 drops the milliseconds, e.g. 86,400,500 ms is stored as 86,400.
            mConsumeTime = (int) (calendar.getTimeInMillis() / 1000L);
            mTextViewConsumeTime.setText(DateFormat.format("yyyy年MM月dd日", calendar));
            mTextViewConsumeTime.setError(null);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @OnClick(R.id.relativelayout_unit)
    void selectUnit() {
        // The list arrives later and asynchronously, in showUnitList.
        mPresenter.getUnitList();
    }

    @OnClick(R.id.relativelayout_target)
    void selectTarget() {
        // The current id is passed along; the pick comes back through onActivityResult under
        // REQUEST_TARGET.
        LeaderListActivity.start(this, REQUEST_TARGET, LeaderListActivity.REIMBURSEMENT_CHECK, mTargetId);
    }

    @Override
    public void showUnitList(List<Department> data) {
        // Names are copied in list order, so the clicked index `which` maps back to the same
        // Department; an empty list shows a dialog with only the cancel button.
        String[] items = new String[data.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = data.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setItems(items, (dialog, which) -> {
                    mTextViewUnit.setText(data.get(which).getName());
                    mTextViewUnit.setError(null);
                    mUnitId = data.get(which).getId();
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onPostSuccess() {
        showSuccess("发送成功");
        // Other RxBus subscribers are notified before the screen closes.
        RxBus.getInstance().post(new Reimbursement(0));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so data is only read for other result codes.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ATTACHMENT:
                // Each file found is passed to addAttachment; a false return means nothing usable
                // came back.
                if (!onAddImageAttachmentResult(data, this::addAttachment)) {
                    showError("找不到该文件");
                }
                break;
            case REQUEST_TARGET:
                // The reviewer is expected as the Parcelable extra "leader".
                Leader leader = data.getParcelableExtra("leader");
                mTargetId = leader.getId();
                mTextViewTargetName.setText(leader.getRealname());
                mTextViewTargetName.setError(null);
                break;
        }
    }

    private void addAttachment(File f) {
        // The item is appended and then only the last position is announced, so just the new cell
        // gets inserted.
        mAttachmentAdapter.getData().add(f);
        mAttachmentAdapter.notifyItemInserted(mAttachmentAdapter.getItemCount() - 1);
    }

    @Override
    public void onBackPressed() {
        // While the full-screen viewer is open, back only closes the viewer; a second back leaves
        // the screen.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
            return;
        }
        super.onBackPressed();
    }
}
