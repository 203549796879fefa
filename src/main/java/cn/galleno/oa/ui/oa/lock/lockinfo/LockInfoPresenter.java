/*
 * Loads lock details and performs unlocks. The remote path is a single server call that reports
 * success to the view. The Bluetooth path chains asynchronous steps: connect to the device's GATT
 * server, discover services, find a fixed service and characteristic, and ask the server for the
 * unlock password. It then writes the password bytes plus a fixed 5-byte suffix and reports the
 * write's status. Each failure along that chain calls onUnlockFail and closes the connection. The
 * view also serves as the Context for connecting.
 */
package cn.galleno.oa.ui.oa.lock.lockinfo;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.support.annotation.RequiresApi;

import cn.galleno.oa.data.Api;
import cn.galleno.oa.data.ErrorAction;

import java.util.UUID;

final class LockInfoPresenter implements LockInfoContract.Presenter {

    private static final String SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String CHARACTERISTIC_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";

    private final LockInfoContract.View mView;

    private BluetoothGatt mBluetoothGatt;

    LockInfoPresenter(LockInfoContract.View view) {
        mView = view;
    }

    @Override
    public void getLockInfo(int id) {
        Api.subscribe(mView, Api.getLockApi().getLockInfo(id), lock -> mView.showLockInfo(lock));
    }

    @RequiresApi(api = 18)
    @Override
    public void unlockByBle(int id, BluetoothDevice device) {
        // With autoConnect false a direct connection is attempted; the callbacks below may arrive
        // off the main thread.
        device.connectGatt((Context) mView, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                // 连接成功后寻找服务
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // The result arrives in onServicesDiscovered.
                    gatt.discoverServices();
                } else {
                    // Any other state reported here, such as a failed connect, ends the attempt.
                    mView.onUnlockFail();
                    gatt.close();
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Failed discovery, a missing service or a missing characteristic all drop through
                // to the failure path at the end.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    BluetoothGattService service = gatt.getService(UUID.fromString(SERVICE_UUID));
                    if (service != null) {
                        BluetoothGattCharacteristic characteristic =
                                service.getCharacteristic(UUID.fromString(CHARACTERISTIC_UUID));
                        if (characteristic != null) {
                            // 密码逐位转为字节，末尾追加固定的 5 字节
                            Api.subscribe(mView, false, Api.getLockApi().unlock(id),
                                    jsonObject -> {
                                        // The lookahead splits between every character; for
                                        // example "1234" becomes "1","2","3","4".
                                        String[] strings = jsonObject.get("passwd").getAsString().split("(?!^)");
                                        byte[] bytes = new byte[strings.length + 5];
                                        for (int i = 0; i < strings.length; i++) {
                                            // Each character becomes its numeric value, so "1234"
                                            // gives bytes 1, 2, 3, 4, and the array holds 9 bytes
                                            // once the suffix is added.
                                            bytes[i] = Byte.parseByte(strings[i]);
                                        }
                                        // The suffix always fills the last five slots, right after
                                        // the password digits.
                                        bytes[bytes.length - 5] = 0x04;
                                        bytes[bytes.length - 4] = 0x07;
                                        bytes[bytes.length - 3] = 0x03;
                                        bytes[bytes.length - 2] = 0x05;
                                        bytes[bytes.length - 1] = 0x01;

                                        characteristic.setValue(bytes);
                                        // The outcome of this write is reported in
                                        // onCharacteristicWrite.
                                        gatt.writeCharacteristic(characteristic);
                                    }, new ErrorAction(mView) {
                                        @Override
                                        public void onError(String message) {
                                            // A refused unlock request reports failure and the
                                            // server's message, and releases the connection.
                                            mView.onUnlockFail();
                                            mView.showError(message);
                                            gatt.close();
                                        }
                                    });
                            // Returning skips the failure path, and the connection stays open
                            // until the write callback or the server's refusal.
                            return;
                        }
                    }
                }
                mView.onUnlockFail();
                gatt.close();
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mView.onUnlockSuccess();
                } else {
                    mView.onUnlockFail();
                }
                // The connection is closed after either outcome, so each unlock opens a fresh one.
                gatt.close();
            }
        });
    }

    @Override
    public void unlockByRemote(int id) {
        // The server performs the unlock, and success goes straight to the view with no Bluetooth
        // step.
        Api.subscribe(mView, Api.getLockApi().remoteUnlock(id), () -> mView.onUnlockSuccess());
    }
}
