/*
 * Lets the user book a room for a time slot. onCreate reads the room and a starting time from the
 * intent and proposes a one-hour slot from the top of that hour. The date and time rows reopen
 * pickers that move the begin and end times, keeping them in the future and in order. The toolbar
 * action confirms, then passes the room id, title and both times to the presenter, which calls
 * onPostSuccess back once the post completes. Both times are shared state held as epoch seconds.
 */
package cn.galleno.oa.ui.oa.reservation.reservationadd;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Reservation;
import cn.galleno.oa.data.entity.Room;
import cn.galleno.oa.ui.BaseActivity;

import com.alsavo.helper.RxBus;

import java.util.Calendar;

public final class ReservationAddActivity extends BaseActivity implements ReservationAddContract.View {

    /**
     * Intent extra key under which the caller passes a serializable Calendar holding the proposed
     * start.
     */
    public static final String TIME = "time";

    private final ReservationAddContract.Presenter mPresenter = new ReservationAddPresenter(this);

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.edittext_title) EditText mEdittextTitle;
    @BindView(R.id.textview_room) TextView mTextviewRoom;
    @BindView(R.id.textview_date) TextView mTextviewDate;
    @BindView(R.id.textview_begintime) TextView mTextviewBegintime;
    @BindView(R.id.textview_endtime) TextView mTextviewEndtime;
    @BindView(R.id.relativelayout_endtime) RelativeLayout mRelativelayoutEndtime;

    /**
     * Begin and end of the slot in epoch seconds as int. Every conversion back to milliseconds
     * multiplies by 1000L, so the product is computed as a long and does not overflow int.
     */
    private int mBeginTime;
    private int mEndTime;
    private Room mRoom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservationadd);
        ButterKnife.bind(this);
        setToolbar(mToolbar);

        // Both extras must be present, because a missing room or Calendar yields null and the next
        // dereference throws.
        mRoom = getIntent().getParcelableExtra(Room.class.getSimpleName());
        mTextviewRoom.setText(mRoom.getName());

        Calendar calendar = (Calendar) getIntent().getSerializableExtra(TIME);
        // Minutes and seconds are cleared so the slot starts on the hour. For example, 14:37:20
        // becomes 14:00, and adding one hour below gives a default end of 15:00.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        mBeginTime = (int) (calendar.getTimeInMillis() / 1000);
        mTextviewDate.setText(DateFormat.format("yyyy年MM月dd日", calendar.getTimeInMillis()));
        mTextviewBegintime.setText(DateFormat.format("HH:mm", calendar.getTimeInMillis()));
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        mEndTime = (int) (calendar.getTimeInMillis() / 1000);
        mTextviewEndtime.setText(DateFormat.format("HH:mm", calendar.getTimeInMillis()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one always-visible action, and onOptionsItemSelected treats any selected item as a
        // submit.
        menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An empty title shows an error on the field, focuses it and consumes the event without
        // posting.
        if (mEdittextTitle.length() == 0) {
            mEdittextTitle.setError("不能为空");
            mEdittextTitle.requestFocus();
            return true;
        }
        // Posting happens only after the user confirms, and the lambda reads the title and times
        // at the moment OK is tapped.
        new AlertDialog.Builder(this)
                .setMessage("请再次核对，是否确定提交？")
                .setPositiveButton(
                        R.string.ok,
                        (dialog, which) -> mPresenter.postReservation(mRoom.getId(), mEdittextTitle.getText().toString(), mBeginTime, mEndTime)
                )
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    @OnClick(R.id.relativelayout_date)
    void selectDate() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the current begin date, and the hour and minute already in the
        // calendar survive the date change, so only the day moves.
        calendar.setTimeInMillis(mBeginTime * 1000L);
        new DatePickerDialog(this, (picker, year, month, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // A date that puts the begin before now shows a warning and leaves both times
            // unchanged.
            if (calendar.getTimeInMillis() - System.currentTimeMillis() < 0) {
                showWarning("预约时间不能早于当前时间");
                return;
            }
            mTextviewDate.setText(DateFormat.format("yyyy年MM月dd日", calendar.getTimeInMillis()));
            // The duration is taken before mBeginTime is overwritten. For example, 14:00–15:30
            // gives 5400 seconds, so choosing another day yields 14:00–15:30 on that day.
            int duration = mEndTime - mBeginTime;
            mBeginTime = (int) (calendar.getTimeInMillis() / 1000);
            mTextviewBegintime.setText(DateFormat.format("HH:mm", calendar.getTimeInMillis()));

            // Move the end time along with the begin time, keeping the length of the slot
            calendar.add(Calendar.SECOND, duration);
            mEndTime = (int) (calendar.getTimeInMillis() / 1000);
            mTextviewEndtime.setText(DateFormat.format("HH:mm", calendar.getTimeInMillis()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @OnClick(R.id.relativelayout_begintime)
    void selectBeginTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mBeginTime * 1000L);
        TimePickerDialog dialog = new TimePickerDialog(
                this,
                (view, hourOfDay, minute) -> {
                    // The new hour and minute apply to the day of the current begin time.
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    if (calendar.getTimeInMillis() - System.currentTimeMillis() < 0) {
                        showWarning("预约时间不能早于当前时间");
                        return;
                    }
                    mBeginTime = (int) (calendar.getTimeInMillis() / 1000);
                    mTextviewBegintime.setText(DateFormat.format("HH:mm", calendar.getTimeInMillis()));
                    // If the new begin reaches or passes the end, the end becomes begin plus one
                    // hour; otherwise the existing end is kept.
                    if (mBeginTime >= mEndTime) {
                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                        mEndTime = (int) (calendar.getTimeInMillis() / 1000);
                        mTextviewEndtime.setText(DateFormat.format("HH:mm", calendar.getTimeInMillis()));
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }

    @OnClick(R.id.relativelayout_endtime)
    void selectEndTime() {
        Calendar calendar = Calendar.getInstance();
        // The picker edits the hour and minute on the end's own date, so a time before the begin
        // on that day is rejected rather than rolled to the next day.
        calendar.setTimeInMillis(mEndTime * 1000L);
        TimePickerDialog dialog = new TimePickerDialog(
                this,
                (view, hourOfDay, minute) -> {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    if (mBeginTime >= calendar.getTimeInMillis() / 1000) {
                        showWarning("结束时间不能小于开始时间");
                        return;
                    }
                    // Slots shorter than 30 * 60 = 1800 seconds are rejected; for example, begin
                    // 14:00 and end 14:20 gives 1200.
                    if (calendar.getTimeInMillis() / 1000 - mBeginTime < 30 * 60) {
                        showWarning("预约时间不能小于半小时");
                        return;
                    }
                    mEndTime = (int) (calendar.getTimeInMillis() / 1000);
                    mTextviewEndtime.setText(DateFormat.format("HH:mm", calendar.getTimeInMillis()));
                },
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }

    @Override
    public void onPostSuccess() {
        showSuccess("提交成功");
        // Posts an empty Reservation on the RxBus so subscribers to that type learn a booking was
        // made, then closes the screen.
        RxBus.getInstance().post(new Reservation());
        finish();
    }
}
