/*
 * Declares the list screen's contract. The presenter fetches locks and runs BLE scans on a given
 * adapter, and the view exposes its mode and takes fetched lists and single scan hits.
 */
package cn.galleno.oa.ui.oa.lock.locklist;

import android.bluetooth.BluetoothAdapter;
import android.support.annotation.RequiresApi;

import cn.galleno.oa.data.entity.Lock;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

import java.util.List;

interface LockListContract {

    interface Presenter extends BasePresenter {
        void getLockList(boolean isRemote);

        @RequiresApi(18)
        void startScan(BluetoothAdapter bluetoothAdapter);

        @RequiresApi(18)
        void stopScan(BluetoothAdapter bluetoothAdapter);
    }

    interface View extends BaseView {
        boolean isRemote();
        void onGetSuccess(List<Lock> list);
        void showLock(Lock lock);
    }
}
