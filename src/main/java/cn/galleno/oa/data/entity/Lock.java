/*
 * Pairs a door lock's server record with local Bluetooth state: the found BluetoothDevice, a 0 to
 * 4 signal level and a dirty flag. setSignal raises the flag only when the level changes and
 * setDirty clears it, so the flag marks a change since the last reset. getSchoolName needs
 * setDepartmentList to have been called, since it searches that list for the department whose id
 * matches schoolId. Negative begin, end or unlock values are shown with a fixed label in place of
 * a value.
 */
package cn.galleno.oa.data.entity;

import android.bluetooth.BluetoothDevice;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public final class Lock {

    public static final String DEVICE = "device";
    public static final String ID = "id";
    public static final String IS_REMOTE = "is_remote";

    private int id;
    private String mac;
    private String name;
    @SerializedName("school_id")
    private int schoolId;
    @SerializedName("give_permission")
    private boolean givePermission;
    @SerializedName("begin_time")
    private int beginTime;
    @SerializedName("end_time")
    private int endTime;
    @SerializedName("unlock_num")
    private int unlockNum;

    private List<Department> departmentList;
    private BluetoothDevice bluetoothDevice;
    private int signal;
    private boolean isDirty;

    public int getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getSchoolName() {
        // Returns the first department with a matching id, or an empty string when none matches.
        for (Department department : departmentList) {
            if (department.getId() == this.schoolId) {
                return department.getName();
            }
        }
        return "";
    }

    public boolean hasGivePermission() {
        return givePermission;
    }

    public CharSequence getBeginTime() {
        return beginTime < 0 ? "无限制"
                : DateFormat.format("yyyy-MM-dd HH:mm", (long) beginTime * 1000);
    }

    public CharSequence getEndTime() {
        return endTime < 0 ? "无限制"
                : DateFormat.format("yyyy-MM-dd HH:mm", (long) endTime * 1000);
    }

    public int getUnlockNum() {
        return unlockNum;
    }

    public String getUnlockNumString() {
        // A negative count shows the fixed label; otherwise e.g. 3 becomes 3次, formatted with a
        // fixed Chinese locale.
        return unlockNum < 0 ? "无限制"
                : String.format(Locale.CHINA, "%d次", unlockNum);
    }

    public void decUnlockNum() {
        // Zero and negative counts are left as they are, so a negative count never becomes limited
        // and zero never goes negative.
        if (unlockNum > 0) unlockNum -= 1;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getSignal() {
        return signal;
    }

    // Maps an RSSI value to a 0-4 signal level and marks the lock dirty when the level changes.
    public void setSignal(int rssi) {
        int signal;

        // Example: an RSSI of -75 fails the first test and passes the second, giving level 3; -95
        // itself fails every test and gives 0.
        if (rssi > -70) {
            signal = 4;
        } else if (rssi > -80) {
            signal = 3;
        } else if (rssi > -90) {
            signal = 2;
        } else if (rssi > -95) {
            signal = 1;
        } else {
            signal = 0;
        }

        // Comparing before writing keeps isDirty unchanged when a new reading lands on the same
        // level.
        if (this.signal != signal) {
            this.signal = signal;
            this.isDirty = true;
        }
    }

    public boolean isDirty() {
        return isDirty;
    }

    public void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<Department> departmentList) {
        this.departmentList = departmentList;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }
}
