/*
 * Holds one approval step, as found in the processList of payments, purchases and reimbursements:
 * who handled it, its status, when, and the text given. Fields are read-only. getManageTime turns
 * a time of 0 into an empty string, so a step with no recorded time shows nothing.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

public final class Process {

    @SerializedName("user_name") private String realname;
    private int status;
    @SerializedName("manage_time") private int manageTime;
    private String description;
    private String suggestion;

    public String getRealname() {
        return realname;
    }

    public int getStatus() {
        return status;
    }

    public CharSequence getManageTime() {
        // 0 means no time is recorded and yields ""; any other value is seconds, widened to long
        // ms, such as 1500000000 shown with minutes.
        return manageTime == 0 ? "" : DateFormat.format("yyyy-MM-dd HH:mm", manageTime * 1000L);
    }

    public String getDescription() {
        return description;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
