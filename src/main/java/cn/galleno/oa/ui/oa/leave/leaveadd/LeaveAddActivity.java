/*
 * Screen for filling in and submitting a leave request: the user picks a type, then a begin and
 * end time through chained date and time dialogs, enters a cause and remark, toggles urgency and
 * adds image attachments shown in a horizontal list. Times are kept as whole epoch seconds in int
 * fields. An end time of 0 or a type of 0 means it has not been chosen yet. The submit menu item
 * validates the fields, asks for confirmation and hands everything to the presenter, which calls
 * back onPostSuccess so the screen can broadcast a Leave event and close.
 */
package cn.galleno.oa.ui.oa.leave.leaveadd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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
import cn.galleno.oa.data.entity.Leave;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.HorizontalImageAdapter;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.io.File;
import java.util.Calendar;

public final class LeaveAddActivity extends BaseActivity implements LeaveAddContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.edittext_cause)
    EditText mEdittextCause;
    @BindView(R.id.textview_type)
    TextView mTextviewType;
    @BindView(R.id.textview_begintime)
    TextView mTextviewBegintime;
    @BindView(R.id.textview_endtime)
    TextView mTextviewEndtime;
    @BindView(R.id.textview_days)
    TextView mTextviewDays;
    @BindView(R.id.edittext_remark)
    EditText mEdittextRemark;
    @BindView(R.id.switch_isurgency)
    Switch mSwitchIsurgency;
    @BindView(R.id.refreshrecyclerview_attachmentlist)
    RefreshRecyclerView mRefreshRecyclerviewAttachmentlist;
    @BindView(R.id.viewpager_image)
    ViewPager mViewpagerImage;

    /**
     * Created with the activity itself as its view, so presenter callbacks such as onPostSuccess
     * land back here.
     */
    private final LeaveAddContract.Presenter mPresenter = new LeaveAddPresenter(this);

    /**
     * Holds the picked attachment files, which are the list passed to the presenter on submit; it
     * also supplies the item click handler tied to mViewpagerImage.
     */
    private final HorizontalImageAdapter mAttachmentAdapter = new HorizontalImageAdapter();

    /**
     * Selected leave type as a 1-based index into Leave.TYPES; 0 means no type has been picked,
     * and that blocks submission.
     */
    private byte mType;
    /**
     * Epoch times in whole seconds. The begin time is set in onCreate. The end time stays 0 until
     * a valid end is picked, and it goes back to 0 whenever the begin changes.
     */
    private int mBeginTime, mEndTime;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leaveadd);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        // orientation 0: horizontal
        RefreshRecyclerViewHelper.with(mRefreshRecyclerviewAttachmentlist, new RefreshLinearLayoutManager(this, 0, false), mAttachmentAdapter)
                .setShowNoData(false)
                .setOnItemClickListener(mAttachmentAdapter.getOnItemClickListener(mViewpagerImage))
                .setOnItemLongClickListener(mAttachmentAdapter.getOnItemLongClickListener())
                .addFooterView(getAddImageAttachmentFooterView())
                .build();

        // Seconds are zeroed so the default begin falls on a whole minute, matching the
        // minute-only display; the leftover milliseconds are dropped by the integer division, e.g.
        // 09:15:42.318 becomes 09:15:00.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        mBeginTime = (int) (calendar.getTimeInMillis() / 1000L);
        mTextviewBegintime.setText(DateFormat.format("yyyy年MM月dd日 HH:mm", calendar));
    }

    @OnClick(R.id.relativelayout_type)
    void selectType() {
        // Picking item index which stores which + 1, so the first entry becomes 1 and 0 stays
        // reserved for unset; any error left by submit validation is cleared.
        new AlertDialog.Builder(this)
                .setItems(Leave.TYPES, (dialog, which) -> {
                    mType = (byte) (which + 1);
                    mTextviewType.setText(Leave.TYPES[which]);
                    mTextviewType.setError(null);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @OnClick(R.id.relativelayout_begintime)
    void selectBeginTime() {
        final Calendar calendar = Calendar.getInstance();
        // The dialogs open on the current begin time. Picking a date only opens the time dialog,
        // and nothing is stored until a time is confirmed.
        calendar.setTimeInMillis(mBeginTime * 1000L);
        new DatePickerDialog(this,
                (view, year, month, dayOfMonth) -> new TimePickerDialog(this,
                        (timePicker, hourOfDay, minute) -> {
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DATE, dayOfMonth);
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);
                            mBeginTime = (int) (calendar.getTimeInMillis() / 1000L);
                            mTextviewBegintime.setText(DateFormat.format("yyyy年MM月dd日 HH:mm", calendar));
                            mTextviewBegintime.setError(null);
                            // Clearing the end time forces a new end to be picked, since the old
                            // one may now fall at or before the new begin.
                            mEndTime = 0;
                            mTextviewEndtime.setText(null);
                            mTextviewEndtime.setError(null);
                        },
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        true).show(),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)).show();
    }

    @OnClick(R.id.relativelayout_endtime)
    void selectEndTime() {
        final Calendar calendar = Calendar.getInstance();
        // Start from the existing end time, or from the begin time when no end is set yet.
        if (mEndTime != 0)
            calendar.setTimeInMillis(mEndTime * 1000L);
        else
            calendar.setTimeInMillis(mBeginTime * 1000L);
        new DatePickerDialog(this,
                (view, year, month, dayOfMonth) -> new TimePickerDialog(this,
                        (timePicker, hourOfDay, minute) -> {
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.MONTH, month);
                            calendar.set(Calendar.DATE, dayOfMonth);
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);
                            // An end at or before the begin is rejected with a warning and the
                            // previous end time is kept; e.g. a begin and an end both at 09:00 on
                            // the same day differ by 0 and fail.
                            if (calendar.getTimeInMillis() / 1000L <= mBeginTime) {
                                showWarning("结束日期必须晚于开始日期");
                                return;
                            }
                            mEndTime = (int) (calendar.getTimeInMillis() / 1000L);
                            mTextviewEndtime.setText(DateFormat.format("yyyy年MM月dd日 HH:mm", calendar));
                            mTextviewEndtime.setError(null);
                            // The duration is passed in seconds, e.g. 09:00 to 17:30 on one day
                            // gives 30600.
                            mTextviewDays.setText(Leave.getTime(mEndTime - mBeginTime));
                        },
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE),
                        true).show(),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)).show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled picks are ignored. Any other result goes to onAddImageAttachmentResult with
        // addAttachment as the callback, and a false return shows an error.
        if (resultCode == Activity.RESULT_CANCELED) return;
        if (!onAddImageAttachmentResult(data, LeaveAddActivity.this::addAttachment))
            showError("找不到该文件");
    }

    /**
     * Appends to the adapter's list and notifies the last position, so the new file appears at the
     * end of the horizontal list.
     */
    private void addAttachment(final File file) {
        mAttachmentAdapter.getData().add(file);
        mAttachmentAdapter.notifyItemInserted(mAttachmentAdapter.getItemCount() - 1);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu holds a single, always-visible submit item.
        menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Any menu selection is handled as submit. Fields are checked in the order cause, type,
        // end time, and the first empty one gets an error and stops the submit. The begin time
        // needs no check because onCreate always sets it.
        if (mEdittextCause.length() == 0) {
            mEdittextCause.setError("不能为空");
            mEdittextCause.requestFocus();
            return true;
        }
        if (mType == 0) {
            // The field's hint text doubles as its error message.
            mTextviewType.setError(mTextviewType.getHint());
            return true;
        }
        if (mEndTime == 0) {
            mTextviewEndtime.setError(mTextviewEndtime.getHint());
            return true;
        }
        // Only confirming the dialog posts the request, and the field values are read when OK is
        // pressed rather than when the menu item was tapped.
        new AlertDialog.Builder(this)
                .setMessage("是否确定提交？")
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        mPresenter.postLeave(
                                mType,
                                mBeginTime,
                                mEndTime,
                                mEdittextCause.getText().toString(),
                                mSwitchIsurgency.isChecked(),
                                mEdittextRemark.getText().toString(),
                                mAttachmentAdapter.getFileData()))
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // Posts a Leave built with 0 on RxBus before closing, for any subscribers to that type.
        RxBus.getInstance().post(new Leave(0));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first hides the attachment image pager when it is visible, and leaves the screen
        // only otherwise.
        if (mViewpagerImage.getVisibility() == View.VISIBLE) mAttachmentAdapter.hidePhotoView();
        else super.onBackPressed();
    }
}
