/*
 * Records one lock opening with its time, the user's real name and how it was opened; open types 1
 * to 3 map to labels in getOpenType, and any other code gives an empty string.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

public final class LockHistory {

    @SerializedName("open_time")
    private int openTime;
    private String realname;
    @SerializedName("open_type")
    private int openType;

    public CharSequence getOpenTime() {
        return DateFormat.format("yyyy-MM-dd HH:mm", (long) openTime * 1000);
    }

    public String getOpenType() {
        switch (openType) {
            case 1:
                return "刷卡开锁";
            case 2:
                return "蓝牙开锁";
            case 3:
                return "远程开锁";
            default:
                return "";
        }
    }

    public String getRealname() {
        return realname;
    }
}
