/*
 * Fetches the lock list and runs the BLE scan that matches devices to those locks. The first fetch
 * also loads and caches the school-area departments, and that list is attached to every fetched
 * lock. The fetched list is kept in mLockList so the scan callback can find a lock by MAC address
 * and pass it to showLock.
 */
package cn.galleno.oa.ui.oa.lock.locklist;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.support.annotation.RequiresApi;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.entity.Department;
import cn.galleno.oa.data.entity.Lock;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.List;

final class LockListPresenter implements LockListContract.Presenter {

    private final LockListContract.View mView;

    private List<Department> mDepartmentList;

    private List<Lock> mLockList;

    LockListPresenter(LockListContract.View view) {
        mView = view;
    }

    @Override
    public void getLockList(boolean isRemote) {
        // Departments are fetched only while mDepartmentList is null, chained before the lock
        // request; later calls reuse the cached list.
        Single<List<Lock>> single = mDepartmentList == null ?
                Api.getUserApi().getSchoolAreaList().flatMap(departmentList -> {
                    mDepartmentList = departmentList;
                    // Remote mode sends 1 and Bluetooth mode sends null.
                    return Api.getLockApi().getLockList(isRemote ? 1 : null);
                }) : Api.getLockApi().getLockList(isRemote ? 1 : null);
        Api.subscribeWithoutLoading(mView,
                single.map((Function<List<Lock>, List<Lock>>) locks -> {
                    for (Lock lock : locks) {
                        lock.setDepartmentList(mDepartmentList);
                    }
                    return locks;
                }),
                locks -> {
                    mLockList = locks;
                    mView.onGetSuccess(locks);
                });
    }

    @RequiresApi(18)
    @Override
    public void startScan(BluetoothAdapter bluetoothAdapter) {
        // Start and stop pass the same mLeScanCallback instance, which stopLeScan needs in order
        // to end this scan.
        bluetoothAdapter.startLeScan(mLeScanCallback);
    }

    @RequiresApi(18)
    @Override
    public void stopScan(BluetoothAdapter bluetoothAdapter) {
        bluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Linear search by MAC: the first match gets the device and raw rssi, and the loop
            // ends. Devices with no match are ignored.
            for (Lock lock : mLockList) {
                if (device.getAddress().equals(lock.getMac())) {
                    lock.setBluetoothDevice(device);
                    lock.setSignal(rssi);
                    mView.showLock(lock);
                    return;
                }
            }
        }
    };
}
