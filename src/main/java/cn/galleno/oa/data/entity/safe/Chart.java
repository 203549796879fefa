/*
 * Deserializes one department's safety monthly report and builds its title from the year and month
 * of createTime, which is in seconds, followed by the department name.
 */
package cn.galleno.oa.data.entity.safe;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

public final class Chart {

    @SerializedName("dep_name")
    private String departmentName;

    private String content;

    private String suggest;

    @SerializedName("create_time")
    private int createTime;

    public String getTitle() {
        return String.format("%s%s安全月报",
                DateFormat.format("yyyy年MM月", (long) createTime * 1000),
                departmentName);
    }

    public String getContent() {
        return content;
    }

    public String getSuggest() {
        return suggest;
    }

}
