package cn.galleno.oa.ui.oa.reservation.reservationlist;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Reservation;
import cn.galleno.oa.data.entity.Room;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.oa.reservation.reservationadd.ReservationAddActivity;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.alsavo.helper.RxBus;
import com.alsavo.helper.view.IconTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The reservations of one room in a week calendar. WeekView asks for its events month by month
 * and synchronously, so each month is fetched once, cached, and the view is told to ask again
 * when the data arrives.
 */
public final class ReservationListActivity extends BaseActivity implements ReservationListContract.View {

    private final ReservationListContract.Presenter mPresenter = new ReservationListPresenter(this);

    private Room mRoom;
    private WeekView mWeekView;

    /**
     * Events per month, keyed by year * 12 + (month - 1).
     */
    private final SparseArray<List<WeekViewEvent>> mEvents = new SparseArray<>();
    /**
     * Months being fetched, with the same keys.
     */
    private final Set<Integer> mLoadingMonths = new HashSet<>();
    /**
     * Reservations by id; the event id is the reservation id.
     */
    private final Map<Long, Reservation> mReservations = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoom = getIntent().getParcelableExtra(Room.class.getSimpleName());

        setContentView(R.layout.activity_reservationlist);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(mRoom.getName());
        setToolbar(toolbar);

        mWeekView = findViewById(R.id.weekview);
        mWeekView.setMonthChangeListener(this::getMonthEvents);
        mWeekView.setOnEventClickListener(this::onEventClick);
        mWeekView.setEmptyViewClickListener(time -> {
            if (time.getTimeInMillis() < System.currentTimeMillis()) {
                showWarning("预约时间不能早于当前时间");
                return;
            }
            addReservation(time);
        });
        mWeekView.goToHour(8);

        // ReservationAddActivity posts a Reservation when one is added.
        addDisposable(RxBus.getInstance().toObservable(Reservation.class).subscribe(reservation -> reload()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add("添加");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        IconTextView icon = new IconTextView(this);
        icon.asMenuItem().setText(R.string.fa_plus);
        icon.setOnClickListener(v -> {
            // ReservationAddActivity starts on the whole hour, so the next hour is the first free one.
            Calendar time = Calendar.getInstance();
            time.add(Calendar.HOUR_OF_DAY, 1);
            addReservation(time);
        });
        item.setActionView(icon);
        return true;
    }

    private void addReservation(Calendar time) {
        startActivity(new Intent(this, ReservationAddActivity.class)
                .putExtra(Room.class.getSimpleName(), mRoom)
                .putExtra(ReservationAddActivity.TIME, time));
    }

    /**
     * month is 1-based. Returns the cached events, or none while the month is being fetched.
     */
    private List<WeekViewEvent> getMonthEvents(int year, int month) {
        int key = year * 12 + month - 1;
        List<WeekViewEvent> events = mEvents.get(key);
        if (events != null) {
            return events;
        }
        if (mLoadingMonths.add(key)) {
            mPresenter.getReservationList(mRoom.getId(), year, month);
        }
        return new ArrayList<>();
    }

    private void reload() {
        mEvents.clear();
        mLoadingMonths.clear();
        mReservations.clear();
        mWeekView.notifyDatasetChanged();
    }

    private void onEventClick(WeekViewEvent event, RectF rectF) {
        Reservation reservation = mReservations.get(event.getId());
        int status = reservation == null ? -1 : reservation.getStatus();
        String statusText;
        switch (status) {
            case 0:
                statusText = "待审核";
                break;
            case 1:
                statusText = "已同意";
                break;
            case 2:
                statusText = "已拒绝";
                break;
            default:
                statusText = "";
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(event.getName())
                .setMessage(String.format("%s - %s\n%s",
                        DateFormat.format("yyyy年MM月dd日 HH:mm", event.getStartTime()),
                        DateFormat.format("HH:mm", event.getEndTime()), statusText));
        // Only a reservation manager may agree, refuse or delete.
        if (Config.getInstance(this).getAuth().getReservation() == 1) {
            int id = (int) event.getId();
            if (status != 1) {
                builder.setPositiveButton(R.string.agree, (dialog, which) -> mPresenter.patchReservation(id, 1));
            }
            if (status != 2) {
                builder.setNegativeButton(R.string.refuse, (dialog, which) -> mPresenter.patchReservation(id, 2));
            }
            builder.setNeutralButton("删除", (dialog, which) -> new AlertDialog.Builder(this)
                    .setMessage("确定删除该预约？")
                    .setPositiveButton(R.string.ok, (d, w) -> mPresenter.deleteReservation(id))
                    .setNegativeButton(R.string.cancel, null)
                    .show());
        } else {
            builder.setPositiveButton(R.string.ok, null);
        }
        builder.show();
    }

    @Override
    public void showReservationList(int year, int month, List<Reservation> reservationList) {
        int key = year * 12 + month - 1;
        mLoadingMonths.remove(key);
        List<WeekViewEvent> events = new ArrayList<>(reservationList.size());
        for (Reservation reservation : reservationList) {
            WeekViewEvent event = reservation.getWeekViewEvent(this);
            mReservations.put(event.getId(), reservation);
            events.add(event);
        }
        mEvents.put(key, events);
        mWeekView.notifyDatasetChanged();
    }

    @Override
    public void onReservationListError(int year, int month) {
        mLoadingMonths.remove(year * 12 + month - 1);
    }

    @Override
    public void onPatchSuccess() {
        showSuccess("处理成功");
        // The Reservation reloads this calendar; the Room reloads the room list and its counts.
        RxBus.getInstance().post(new Reservation()).post(new Room());
    }

    @Override
    public void onDeleteSuccess() {
        showSuccess("删除成功");
        RxBus.getInstance().post(new Reservation()).post(new Room());
    }
}
