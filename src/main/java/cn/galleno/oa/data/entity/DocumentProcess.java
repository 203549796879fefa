/*
 * Describes one step of a document's processing history as parsed by Gson, returning the creation
 * time as "yyyy-MM-dd HH:mm" text and the numeric execute status as a display label. Fields
 * without a SerializedName annotation, such as targetName and copiedUserName, are matched by their
 * own names.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

public final class DocumentProcess {

    @SerializedName("user_name")
    private String username;
    @SerializedName("create_time")
    private int createTime;
    private String description;
    @SerializedName("execute_status")
    private int executeStatus;
    @SerializedName("execute_result")
    private String executeResult;
    private String targetName;
    private String copiedUserName;

    public String getUsername() {
        return username;
    }

    public CharSequence getCreateTime() {
        return DateFormat.format("yyyy-MM-dd HH:mm", (long) createTime * 1000);
    }

    public String getDescription() {
        return description;
    }

    public String getExecuteStatus() {
        // Codes 1 to 5 each map to one label; 0 and any other value give an empty string.
        switch (executeStatus) {
            case 1:
                return "知晓";
            case 2:
                return "已学习";
            case 3:
                return "已落实";
            case 4:
                return "已上报";
            case 5:
                return "其他";
            default:
                return "";
        }
    }

    public String getExecuteResult() {
        return executeResult;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getCopiedUserName() {
        return copiedUserName;
    }
}
