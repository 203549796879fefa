/*
 * Shows a scrollable list of rooms fetched through the presenter, and opens the reservation list
 * for a room when its row is tapped. The layout is built in code as a vertical LinearLayout with
 * the inflated toolbar placed above the refresh list. Whenever a Room is posted on the RxBus, the
 * adapter is emptied and the whole list is fetched again. The add action appears in the toolbar
 * only when the stored auth's reservation value is exactly 1, and it opens the room-add screen.
 */
package cn.galleno.oa.ui.oa.reservation.roomlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.Config;
import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Room;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.oa.reservation.reservationlist.ReservationListActivity;
import cn.galleno.oa.ui.oa.reservation.roomadd.RoomAddActivity;

import com.alsavo.helper.RxBus;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;
import com.alsavo.helper.view.IconTextView;

import java.util.List;

public final class RoomListActivity extends BaseActivity implements RoomListContract.View {
    /**
     * Built during field initialization with this activity as its view, before onCreate runs; the
     * presenter reports back through showRoomList.
     */
    private final RoomListContract.Presenter mPresenter = new RoomListPresenter(this);
    private final RoomListAdapter mRoomListAdapter = new RoomListAdapter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        mPresenter.getRoomList();
        // Any Room event triggers a full reload, whatever the posted room holds; the subscription
        // is registered through addDisposable.
        addDisposable(RxBus.getInstance().toObservable(Room.class).subscribe(room -> {
            // The data must be cleared first because showRoomList appends to what the adapter
            // already holds, so a reload without this would show every room twice.
            mRoomListAdapter.getData().clear();
            mRoomListAdapter.notifyDataSetChanged();
            mPresenter.getRoomList();
        }));
    }

    private View initView() {
        //父布局
        LinearLayout linearlayout = new LinearLayout(this);
        linearlayout.setOrientation(LinearLayout.VERTICAL);
        //列表
        RefreshRecyclerView recyclerview = new RefreshRecyclerView(this);
        RefreshRecyclerViewHelper.with(recyclerview, new RefreshLinearLayoutManager(this), mRoomListAdapter)
                .setOnItemClickListener((view, position, room) -> {
                    Intent intent = new Intent(this, ReservationListActivity.class);
                    // The room is stored under the key "Room", the class's simple name, so the
                    // receiving screen must read it with that same key.
                    intent.putExtra(Room.class.getSimpleName(), room);
                    startActivity(intent);
                })
                .build();
        //加到父布局中去
        linearlayout.addView(recyclerview);

        Toolbar toolbar = (Toolbar) getLayoutInflater()
                .inflate(R.layout.toolbar, linearlayout, false);
        setToolbar(toolbar);
        // Index 0 puts the toolbar above the list, which was added first.
        linearlayout.addView(toolbar, 0);

        return linearlayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Any other value adds no item, but the method still returns true, so the menu is shown
        // but stays empty.
        if (Config.getInstance(this).getAuth().getReservation() == 1) {
            MenuItem item = menu.add("添加");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            IconTextView icon = new IconTextView(this);
            icon.asMenuItem().setText(R.string.fa_plus);
            // The icon replaces the item's default rendering, so taps go to this listener and not
            // through onOptionsItemSelected.
            icon.setOnClickListener(v -> startActivity(new Intent(this, RoomAddActivity.class)));
            item.setActionView(icon);
        }
        return true;
    }

    @Override
    public void showRoomList(List<Room> roomList) {
        // Appends rather than replaces; callers that want a fresh list clear the data first, as
        // the RxBus handler does.
        mRoomListAdapter.getData().addAll(roomList);
        mRoomListAdapter.notifyDataSetChanged();
    }
}
