/*
 * Lists locks in one of two modes. In remote mode the whole list comes from the server. In
 * Bluetooth mode the server list is fetched, but rows only appear as a BLE scan finds the matching
 * locks. Remote is forced when the device lacks BLE support; otherwise a menu entry toggles modes,
 * clearing the list and refetching. The presenter holds the fetched locks and the scan callback
 * and reports through onGetSuccess and showLock. This activity owns the Bluetooth prompt, the
 * permission request and starting and stopping the scan. Tapping a row opens LockInfoActivity with
 * the lock id, its scanned device and the mode.
 */
package cn.galleno.oa.ui.oa.lock.locklist;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import cn.galleno.oa.R;
import cn.galleno.oa.data.entity.Lock;
import cn.galleno.oa.ui.BaseActivity;
import cn.galleno.oa.ui.oa.lock.lockinfo.LockInfoActivity;

import com.alsavo.helper.permission.OnRequestPermissionListener;
import com.alsavo.helper.permission.Permission;
import com.alsavo.helper.refreshrecyclerview.RefreshLinearLayoutManager;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerView;
import com.alsavo.helper.refreshrecyclerview.RefreshRecyclerViewHelper;

import java.util.List;

public final class LockListActivity extends BaseActivity implements LockListContract.View, SwipeRefreshLayout.OnRefreshListener {

    private final LockListContract.Presenter mPresenter = new LockListPresenter(this);

    private final LockListAdapter mLockListAdapter = new LockListAdapter(this);

    private RefreshRecyclerView mRefreshRecyclerView;

    /**
     * mHasBle is fixed in onCreate. mIsRemote starts false, so BLE-capable devices begin in
     * Bluetooth mode.
     */
    private boolean mHasBle, mIsRemote;

    private BluetoothManager mBluetoothManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        // The && chain short-circuits, so mBluetoothManager is only assigned on API 18 and up and
        // may stay null. Code that uses it relies on mHasBle being true.
        mHasBle = Build.VERSION.SDK_INT >= 18
                && (mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)) != null
                && mBluetoothManager.getAdapter() != null
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if (!mHasBle) {
            mIsRemote = true;
        }
        mRefreshRecyclerView.setRefreshing(true);
        mPresenter.getLockList(mIsRemote);
    }

    private View initView() {
        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.toolbar, rootView, false);
        setToolbar(toolbar);
        rootView.addView(toolbar);
        mRefreshRecyclerView = new RefreshRecyclerView(this);
        RefreshRecyclerViewHelper.with(mRefreshRecyclerView, new RefreshLinearLayoutManager(this), mLockListAdapter)
                .addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
                .setOnRefreshListener(this)
                .setOnItemClickListener((view, position, lock) -> startActivity(new Intent(this, LockInfoActivity.class)
                        .putExtra("id", lock.getId())
                        .putExtra("device", lock.getBluetoothDevice())
                        .putExtra("is_remote", mIsRemote)))
                .build();
        rootView.addView(mRefreshRecyclerView);
        return rootView;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The first scan starts from onGetSuccess; this resumes it on return to the screen,
        // matching the stop in onStop.
        if (mHasBle && !mIsRemote) {
            startScanBle();
        }
    }

    @TargetApi(18)
    @Override
    protected void onStop() {
        super.onStop();
        if (mHasBle && !mIsRemote) {
            mPresenter.stopScan(mBluetoothManager.getAdapter());
        }
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // The single entry names the other mode. Returning false without BLE keeps the panel
        // hidden, so there is nothing to toggle.
        if (mHasBle) {
            menu.clear();
            if (mIsRemote) {
                menu.add("蓝牙开锁").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.add("远程开锁").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            return true;
        }
        return false;
    }

    @TargetApi(18)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whatever item was picked, the mode flips and the list reloads for the new mode.
        mIsRemote = !mIsRemote;
        if (mIsRemote) {
            // Leaving Bluetooth mode stops the scan; entering it starts scanning once onGetSuccess
            // arrives.
            mPresenter.stopScan(mBluetoothManager.getAdapter());
        }
        mLockListAdapter.getData().clear();
        mLockListAdapter.notifyDataSetChanged();
        mRefreshRecyclerView.setRefreshing(true);
        mPresenter.getLockList(mIsRemote);
        invalidateOptionsMenu();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Bluetooth enable request is the only activity started for a result here. Any non-OK
        // result, including a cancel, is treated as Bluetooth staying off.
        if (resultCode == RESULT_OK) {
            startScanBle();
        } else {
            showWarning("无法打开蓝牙连接");
        }
    }

    @TargetApi(18)
    private void startScanBle() {
        // A disabled adapter first asks the user to turn it on, and onActivityResult retries the
        // scan.
        if (!mBluetoothManager.getAdapter().isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
        } else {
            // The scan begins only after coarse location is granted.
            Permission.with(this).permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .request(new OnRequestPermissionListener() {
                        @Override
                        public void onRequestPermissionSuccess() {
                            mPresenter.startScan(mBluetoothManager.getAdapter());
                        }

                        @Override
                        public void onRequestPermissionFail() {
                            showWarning("没有权限访问蓝牙设备");
                        }
                    });
        }
    }

    @Override
    public void onRefresh() {
        // In Bluetooth mode nothing is refetched. The rows are cleared, and showLock adds each
        // lock back as the running scan sees it again.
        mLockListAdapter.getData().clear();
        mLockListAdapter.notifyDataSetChanged();
        if (mIsRemote) {
            mPresenter.getLockList(true);
        } else {
            mRefreshRecyclerView.setRefreshing(false);
        }
    }

    @Override
    public boolean isRemote() {
        return mIsRemote;
    }

    @Override
    public void onGetSuccess(List<Lock> list) {
        mRefreshRecyclerView.setRefreshing(false);
        // Remote mode shows the list at once. Bluetooth mode shows nothing until scan hits arrive
        // through showLock.
        if (mIsRemote) {
            mLockListAdapter.getData().addAll(list);
        } else {
            startScanBle();
        }
        mLockListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLock(Lock lock) {
        // Matches by indexOf, so it relies on Lock.equals. A known lock is rebound only when
        // flagged dirty, and an unknown one is appended. After the add, the new index is
        // getItemCount() - 1: 3 rows become 4 and slot 3 is inserted.
        int index = mLockListAdapter.getData().indexOf(lock);
        if (index > -1) {
            if (lock.isDirty()) {
                mLockListAdapter.notifyItemChanged(index);
            }
        } else {
            mLockListAdapter.getData().add(lock);
            mLockListAdapter.notifyItemInserted(mLockListAdapter.getItemCount() - 1);
        }
    }
}
