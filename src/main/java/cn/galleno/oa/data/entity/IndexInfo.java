/*
 * Carries one index entry parsed by Gson with its id, title, type, subtype and process id; the
 * creation time is exposed both as a date string and as the raw epoch-second value.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

public final class IndexInfo {

    private int id;
    private String title;
    @SerializedName("create_time")
    private int createTime;
    private int type;
    @SerializedName("sub_type")
    private int subType;
    @SerializedName("process_id")
    private int processId;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public CharSequence getCreateTime() {
        // The long literal 1000L widens createTime before the multiplication, avoiding int
        // overflow.
        return DateFormat.format("yyyy-MM-dd", createTime * 1000L);
    }

    public int getOriginalCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }

    public int getProcessId() {
        return processId;
    }
}
