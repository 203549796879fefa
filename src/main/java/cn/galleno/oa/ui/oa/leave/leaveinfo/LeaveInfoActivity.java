/*
 * Shows one leave record and, depending on the "status" extra, lets the user view it, submit a
 * cancellation with an actual end time and remark, or approve or refuse it. onCreate reads the
 * extras and asks the presenter for the record by id. The presenter answers through showLeaveInfo,
 * which fills the views, stores the record in mLeave and calls invalidateOptionsMenu, so
 * onPrepareOptionsMenu builds actions only once mLeave is set. Menu actions call back into the
 * presenter, whose success callbacks post RxBus events and finish the screen.
 */
package cn.galleno.oa.ui.oa.leave.leaveinfo;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.App;
import cn.galleno.oa.data.entity.Leave;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.util.ScreenUtils;
import com.alsavo.helper.view.IconTextView;

import java.util.Calendar;

/**
 * Acts as the View side of LeaveInfoContract; the presenter is constructed with this activity and
 * reports results through the callbacks below.
 */
public final class LeaveInfoActivity extends BaseActivity implements LeaveInfoContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textview_cause)
    TextView mTextviewCause;
    @BindView(R.id.textview_createusername)
    TextView mTextviewCreateusername;
    @BindView(R.id.textview_type)
    TextView mTextviewType;
    @BindView(R.id.textview_createtime)
    TextView mTextviewCreatetime;
    @BindView(R.id.textview_begintime)
    TextView mTextviewBegintime;
    @BindView(R.id.textview_endtime)
    TextView mTextviewEndtime;
    @BindView(R.id.textview_days)
    TextView mTextviewDays;
    @BindView(R.id.textview_remark)
    TextView mTextviewRemark;
    @BindView(R.id.refreshrecyclerview_attachmentlist)
    RefreshRecyclerView mRefreshrecyclerviewAttachmentlist;
    @BindView(R.id.linearlayout_attachmentlist)
    LinearLayout mLinearlayoutAttachmentlist;
    @BindView(R.id.relativelayout_actualendtime)
    RelativeLayout mRelativelayoutActualendtime;
    @BindView(R.id.textview_actualendtime_label)
    TextView mTextviewActualendtimeLabel;
    @BindView(R.id.textview_actualendtime)
    TextView mTextviewActualendtime;
    @BindView(R.id.textview_actualdays)
    TextView mTextviewActualdays;
    @BindView(R.id.edittext_fakeremark)
    EditText mEdittextFakeremark;
    @BindView(R.id.linearlayout_fakeadd)
    LinearLayout mLinearlayoutFakeadd;
    @BindView(R.id.linearlayout_processlist)
    LinearLayout mLinearlayoutProcesslist;
    @BindView(R.id.imageview_jiaji)
    ImageView mImageviewJiaji;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;
    /**
     * Screen mode from the "status" extra. 0 and 2 show the leave with its approval steps, 1 may
     * allow a cancellation to be submitted, and 2 and 3 may offer agree and refuse; the mode picks
     * the title, the section shown and the menu.
     */
    private int mStatus;
    /**
     * When true, the agree and refuse actions are not offered for statuses 2 and 3.
     */
    private boolean mIsHistory;

    /**
     * Built in the field initialiser with this activity, so it exists before onCreate issues the
     * first request.
     */
    private final LeaveInfoContract.Presenter mPresenter = new LeaveInfoPresenter(this);
    /**
     * Stays null when the record has no attachments, because it is only created in showLeaveInfo
     * for a non-empty list.
     */
    private HorizontalImageAdapter mAttachmentAdapter;
    /**
     * Null until the presenter delivers the record; onPrepareOptionsMenu relies on this to add no
     * items before then.
     */
    private Leave mLeave;
    /**
     * Chosen actual end time in whole seconds since the epoch, the same unit as
     * getOriginalBeginTime, and the value posted with the cancellation.
     */
    private int mActualEndTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaveinfo);
        ButterKnife.bind(this);

        // Missing extras default to status 0 and not-history; a status outside 0 to 3 matches no
        // case and leaves the toolbar title unset.
        mStatus = getIntent().getIntExtra("status", 0);
        mIsHistory = getIntent().getBooleanExtra("is_history", false);
        switch (mStatus) {
            case 0:
                mToolbar.setTitle("请假详情");
                break;
            case 1:
                mToolbar.setTitle("销假详情");
                break;
            case 2:
                mToolbar.setTitle("请假审批");
                break;
            case 3:
                mToolbar.setTitle("销假审批");
                break;
        }
        setToolbar(mToolbar);

        // A missing id is sent to the presenter as 0.
        mPresenter.getLeaveInfo(getIntent().getIntExtra("id", 0));
    }

    @Override
    public void showLeaveInfo(Leave leave) {
        // Kept so the menu callbacks and the end-time picker can read the id and the original
        // begin time later.
        mLeave = leave;
        mTextviewCause.setText(mLeave.getCause());
        mTextviewCreateusername.setText(mLeave.getCreateUserName());
        mTextviewType.setText(mLeave.getType());
        mTextviewCreatetime.setText(mLeave.getFullCreateTime());
        mTextviewBegintime.setText(mLeave.getBeginTime());
        mTextviewEndtime.setText(mLeave.getEndTime());
        mTextviewDays.setText(mLeave.getTime());
        mTextviewRemark.setText(mLeave.getRemark());
        // The attachment strip is built only when there is at least one attachment; otherwise its
        // section keeps the visibility it has in the layout.
        if (!mLeave.getAttachmentList().isEmpty()) {
            mLinearlayoutAttachmentlist.setVisibility(View.VISIBLE);
            mAttachmentAdapter = new HorizontalImageAdapter();
            // Item clicks open the attachments in mViewpagerImage, which onBackPressed later
            // hides.
            RefreshRecyclerViewHelper.with(mRefreshrecyclerviewAttachmentlist, new RefreshLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false), mAttachmentAdapter)
                    .setShowNoData(false)
                    .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                    .build();
            // Items are added after build and the adapter is notified, so the strip shows the
            // record's attachments.
            mAttachmentAdapter.getData().addAll(mLeave.getAttachmentList());
            mAttachmentAdapter.notifyDataSetChanged();
        }
        // Statuses 0 and 2 list the leave's own approval steps. Status 3, and status 1 whose
        // cancellation status is not 0, fall to the read-only branch below.
        if (mStatus == 0 || mStatus == 2) {
            for (Leave.Process process : mLeave.getProcessList()) {
                mLinearlayoutProcesslist.addView(getProcessView(process));
            }
        } else if (mStatus == 1 && mLeave.getOriginalCancelStatus() == 0) {
            // Editable cancellation: the form is shown and the approval list is hidden.
            mLinearlayoutFakeadd.setVisibility(View.VISIBLE);
            mLinearlayoutProcesslist.setVisibility(View.GONE);
            mTextviewActualendtimeLabel.append("（可修改）");

            // Defaults the actual end time to now with seconds cleared; dividing by 1000 also
            // drops the milliseconds, e.g. 10:30:45.123 becomes 10:30:00, stored as seconds.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.SECOND, 0);
            mActualEndTime = (int) (calendar.getTimeInMillis() / 1000);
            mTextviewActualendtime.setText(DateFormat.format("yyyy年MM月dd日 HH:mm", calendar));
            // The shown duration is the difference from the original begin time in seconds,
            // formatted by Leave.getTime.
            mTextviewActualdays.setText(Leave.getTime(mActualEndTime - mLeave.getOriginalBeginTime()));

            // Tapping the row opens a date picker, then a 24-hour time picker, both starting at
            // the current mActualEndTime.
            mRelativelayoutActualendtime.setOnClickListener(view -> {
                final Calendar calendar1 = Calendar.getInstance();
                // The 1000L widens to long before multiplying; about 1.7 billion seconds times
                // 1000 would overflow an int.
                calendar1.setTimeInMillis(mActualEndTime * 1000L);
                new DatePickerDialog(this, (datePicker, year, month, day) -> new TimePickerDialog(this, (timePicker, hourOfDay, minute) -> {
                    calendar1.set(Calendar.YEAR, year);
                    calendar1.set(Calendar.MONTH, month);
                    calendar1.set(Calendar.DAY_OF_MONTH, day);
                    calendar1.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar1.set(Calendar.MINUTE, minute);

                    // A pick at or before the original begin time is rejected with a warning and
                    // leaves mActualEndTime and the shown values unchanged. Seconds and
                    // milliseconds stay zero because calendar1 was built from a whole-minute
                    // value.
                    if (calendar1.getTimeInMillis() / 1000 <= mLeave.getOriginalBeginTime()) {
                        showWarning("结束日期必须晚于开始日期");
                    } else {
                        mActualEndTime = (int) (calendar1.getTimeInMillis() / 1000);
                        mTextviewActualendtime.setText(DateFormat.format("yyyy年MM月dd日 HH:mm", calendar1));
                        mTextviewActualdays.setText(Leave.getTime(mActualEndTime - mLeave.getOriginalBeginTime()));
                    }
                }, calendar1.get(Calendar.HOUR_OF_DAY), calendar1.get(Calendar.MINUTE), true).show(),
                calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH)).show();
            });
        } else {
            // Read-only view of an existing cancellation: the saved end time, duration and remark
            // are shown, the remark box cannot take focus, and the process list holds the
            // cancellation's steps.
            mLinearlayoutFakeadd.setVisibility(View.VISIBLE);
            // getOriginalActualEndTime is in seconds, so it is scaled to milliseconds for
            // DateFormat.
            mTextviewActualendtime.setText(DateFormat.format("yyyy年MM月dd日 HH:mm", mLeave.getOriginalActualEndTime() * 1000L));
            mTextviewActualdays.setText(mLeave.getActualTime());
            mEdittextFakeremark.setText(mLeave.getFakeRemark());
            mEdittextFakeremark.setHint(null);
            mEdittextFakeremark.setFocusable(false);
            mEdittextFakeremark.setMinLines(0);
            for (Leave.Process process : mLeave.getFakeProcessList()) {
                mLinearlayoutProcesslist.addView(getProcessView(process));
            }
        }
        if (mLeave.isUrgency()) {
            mImageviewJiaji.setVisibility(View.VISIBLE);
        }
        // Rebuilds the menu now that mLeave is set.
        invalidateOptionsMenu();
    }

    /**
     * Builds one row per process step: the name on the left in black, and the status right-aligned
     * and vertically centred, with 14 dp of padding converted to pixels.
     */
    private View getProcessView(Leave.Process process) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        int padding = ScreenUtils.dpToPx(this, 14);
        relativeLayout.setPadding(padding, padding, padding, padding);

        TextView realnameTextView = new TextView(this);
        realnameTextView.setText(process.getRealname());
        realnameTextView.setTextColor(0xff000000);
        relativeLayout.addView(realnameTextView);

        TextView statusTextView = new TextView(this);
        statusTextView.setText(process.getStatus());
        // Original status 1 colours the status green and 2 colours it red; any other value keeps
        // the default colour.
        if (process.getOriginalStatus() == 1) {
            statusTextView.setTextColor(getResources().getColor(R.color.green));
        } else if (process.getOriginalStatus() == 2) {
            statusTextView.setTextColor(0xffff0000);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        statusTextView.setLayoutParams(layoutParams);
        relativeLayout.addView(statusTextView);

        return relativeLayout;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // No items are added before the record arrives. Submit appears for status 1 while the
        // cancellation status is 0; agree and refuse appear for 2 or 3 when not history.
        if (mLeave != null) {
            if (mStatus == 1 && mLeave.getOriginalCancelStatus() == 0) {
                menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else if ((mStatus == 2 || mStatus == 3) && !mIsHistory) {
                // The item's action view is an icon whose click listener shows the confirm dialog,
                // so taps are handled there rather than through onOptionsItemSelected.
                MenuItem itemCheck = menu.add(R.string.agree);
                itemCheck.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                IconTextView iconCheck = new IconTextView(this);
                iconCheck.asMenuItem().setText(R.string.fa_check);
                // Confirming sends result 1 to executeLeave for status 2, or to executeFakeLeave
                // for status 3.
                iconCheck.setOnClickListener(v -> new AlertDialog.Builder(this)
                        .setMessage(String.format("是否同意该%s申请？", mStatus == 2 ? "请假" : "销假"))
                        .setPositiveButton(R.string.agree, (dialogInterface, i) -> {
                            if (mStatus == 2) {
                                mPresenter.executeLeave(mLeave.getId(), 1);
                            } else {
                                mPresenter.executeFakeLeave(mLeave.getId(), 1);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show());
                itemCheck.setActionView(iconCheck);

                MenuItem itemRemove = menu.add(R.string.refuse);
                itemRemove.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                IconTextView iconRemove = new IconTextView(this);
                iconRemove.asMenuItem().setText(R.string.fa_remove);
                // Works like the agree icon but sends result 2.
                iconRemove.setOnClickListener(v -> new AlertDialog.Builder(this)
                        .setMessage(String.format("是否拒绝该%s申请？", mStatus == 2 ? "请假" : "销假"))
                        .setPositiveButton(R.string.refuse, (dialogInterface, i) -> {
                            if (mStatus == 2) {
                                mPresenter.executeLeave(mLeave.getId(), 2);
                            } else {
                                mPresenter.executeFakeLeave(mLeave.getId(), 2);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show());
                itemRemove.setActionView(iconRemove);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reached by the submit item, which has no action view. After confirmation it posts the
        // record id, mActualEndTime in seconds and the remark text.
        new AlertDialog.Builder(this)
                .setMessage("是否确定提交？")
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> mPresenter.postFakeLeave(mLeave.getId(), mActualEndTime, mEdittextFakeremark.getText().toString()))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // Posts a Leave event with value 1 on RxBus before closing, so subscribers elsewhere can
        // react to the submitted cancellation.
        RxBus.getInstance().post(new Leave(1));
        finish();
    }

    @Override
    public void onExecuteLeaveSuccess() {
        showSuccess("处理成功");
        // Removes one leave item from the unread count, then posts an App event and a Leave(2)
        // event in sequence on the bus.
        Config.getInstance(this).getUnreadCount().addLeave(-1);
        RxBus.getInstance().post(new App()).post(new Leave(2));
        finish();
    }

    @Override
    public void onExecuteFakeLeaveSuccess() {
        showSuccess("处理成功");
        Config.getInstance(this).getUnreadCount().addLeave(-1);
        // Same steps as onExecuteLeaveSuccess, but posts Leave(3) for a handled cancellation.
        RxBus.getInstance().post(new App()).post(new Leave(3));
        finish();
    }

    @Override
    public void onBackPressed() {
        // While an attachment image is enlarged in the pager, Back hides it instead of leaving the
        // screen.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) {
            mAttachmentAdapter.hidePhotoView();
        } else {
            super.onBackPressed();
        }
    }
}
