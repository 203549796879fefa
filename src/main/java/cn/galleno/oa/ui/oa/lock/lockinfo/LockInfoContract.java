/*
 * Declares the lock screen's roles: the presenter loads a lock and unlocks it by id, remotely or
 * over Bluetooth, and the view shows the lock and each unlock's outcome.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.RequiresApi;

import cn.galleno.oa.data.entity.Lock;

import com.alsavo.helper.mvp.BasePresenter;
import com.alsavo.helper.mvp.BaseView;

interface LockInfoContract {

    interface View extends BaseView {
        void showLockInfo(Lock lock);

        void onUnlockSuccess();

        void onUnlockFail();
    }

    interface Presenter extends BasePresenter {
        void getLockInfo(int id);

        /**
         * Bluetooth LE GATT calls need API level 18.
         */
        @RequiresApi(api = 18)
        void unlockByBle(int id, BluetoothDevice device);

        void unlockByRemote(int id);
    }
}
