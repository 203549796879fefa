/*
 * Describes one user's lock permission, where a negative begin time, end time or unlock count
 * means that limit is absent and is shown as a fixed label. getTimeRange joins the two private
 * date-only getters into one range string.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public final class LockPermission {

    @SerializedName("user_id")
    private int userId;
    private String realname;
    @SerializedName("begin_time")
    private int beginTime;
    @SerializedName("end_time")
    private int endTime;
    @SerializedName("unlock_num")
    private int unlockNum;

    public int getUserId() {
        return userId;
    }

    public String getRealname() {
        return realname;
    }

    public CharSequence getBeginTime() {
        return beginTime < 0 ? "无限制"
                : DateFormat.format("yyyy-MM-dd HH:mm", (long) beginTime * 1000);
    }

    private CharSequence getShortBeginTime() {
        return beginTime < 0 ? "无限制"
                : DateFormat.format("yyyy-MM-dd", (long) beginTime * 1000);
    }

    public CharSequence getEndTime() {
        return endTime < 0 ? "无限制"
                : DateFormat.format("yyyy-MM-dd HH:mm", (long) endTime * 1000);
    }

    private CharSequence getShortEndTime() {
        return endTime < 0 ? "无限制"
                : DateFormat.format("yyyy-MM-dd", (long) endTime * 1000);
    }

    public String getTimeRange() {
        // Only when both ends are negative does the whole range collapse to one label; with just
        // one negative end, the label fills that side of the dash and the other side shows its
        // date.
        if (beginTime < 0 && endTime < 0) return "无限制";
        else return String.format("%s - %s", getShortBeginTime(), getShortEndTime());
    }

    public String getUnlockNum() {
        return unlockNum < 0 ? "无限制"
                : String.format(Locale.CHINA, "%d次", unlockNum);
    }
}
