/*
 * Holds one assigned task parsed from JSON: its content, deadlines, urgency, overall status, the
 * creator and per-assignee UserTask entries with attachments. Getters turn epoch-second times into
 * date strings and map urgency and status codes to display labels. getMyTask picks out the entry
 * of the user held in Config. UserTask reuses the outer static getStatusName, so both levels share
 * one status mapping. The class extends RxBusEntity and hands its varargs constructor arguments
 * straight to it.
 */
package cn.galleno.oa.data.entity;

import android.content.Context;
import android.text.format.DateFormat;

import cn.galleno.oa.Config;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.RxBusEntity;

import java.util.List;

public final class AssignedWork extends RxBusEntity {

    public static final String ID               = "id";
    public static final String STATUS           = "status";

    public static final int    STATUS_MY        = 0;
    public static final int    STATUS_OTHERS    = 1;

    /**
     * Indexed by STATUS_MY (0) and STATUS_OTHERS (1); the order must match those constants.
     */
    public static final String[] STATUS_TITLES  = new String[] { "我交办的", "我处理的" };

    /**
     * Indexed directly by urgencyLevel 0–4, where 0 is the "not set" entry.
     */
    public static final String[] URGENCY_LEVELS = new String[] { "未设置程度", "普通", "紧急", "重要", "紧急且重要" };

    private int                     id;

    @SerializedName (value = "assign_num")
    private int                     assignNum;

    @SerializedName (value = "finish_num")
    private int                     finishNum;

    private String                  content;

    @SerializedName (value = "end_time")
    private int                     endTime;

    @SerializedName (value = "create_time")
    private int                     createTime;

    /**
     * Read as a byte; getUrgencyLevel guards the index before using it.
     */
    @SerializedName (value = "urgency_level")
    private byte                    urgencyLevel;

    @SerializedName (value = "execute_status")
    private byte                    status;

    @SerializedName (value = "create_user_id")
    private int                     userId;

    @SerializedName (value = "create_user_name")
    private String                  realname;

    @SerializedName (value = "user_task")
    private List<UserTask>          userTaskList;

    @SerializedName (value = "attachment")
    private List<Attachment>        attachmentList;

    public AssignedWork(int... fields) {
        super(fields);
    }

    public int getId() {
        return id;
    }

    /**
     * Seconds are widened to long milliseconds via 1000l before the multiply, so large timestamps
     * do not overflow int.
     */
    public CharSequence getCreateTime() {
        return DateFormat.format("yyyy-MM-dd", createTime * 1000l);
    }

    public CharSequence getEndTime() {
        return DateFormat.format("yyyy-MM-dd", endTime * 1000l);
    }

    /**
     * Codes outside 0–4 give an empty string rather than an out-of-range read; for example, 2
     * returns URGENCY_LEVELS[2], the third label.
     */
    public String getUrgencyLevel() {
        if (urgencyLevel < 0 || urgencyLevel > 4)
            return "";
        return URGENCY_LEVELS[urgencyLevel];
    }

    public byte getStatus() {
        return status;
    }

    public String getStatusName() {
        return getStatusName(status);
    }

    public String getContent() {
        return content;
    }

    public int getAssignNum() {
        return assignNum;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public int getUserId() {
        return userId;
    }

    public String getRealname() {
        return realname;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public List<UserTask> getUserTaskList() {
        return userTaskList;
    }

    /**
     * Linear scan that matches each assignee's userId against the id stored in Config. It returns
     * the first match, or null when the current user is not an assignee. userTaskList must be
     * non-null, or the loop throws. Config.getInstance is called once per element.
     */
    public UserTask getMyTask(Context context) {
        for (UserTask task : userTaskList)
            if (task.getUserId() == Config.getInstance(context).getId())
                return task;
        return null;
    }

    /**
     * Shared by the task and by each UserTask. Only codes 0, 1 and 2 have labels; any other code
     * falls through the switch and yields "".
     */
    private static String getStatusName(byte status) {
        switch (status) {
            case 0:
                return "未处理";
            case 1:
                return "处理中";
            case 2:
                return "已完成";
        }
        return "";
    }

    /**
     * One assignee's slice of the task: who they are, their execution status, their result text
     * and their evaluation.
     */
    public static final class UserTask {

        @SerializedName (value = "user_name")
        private String realname;

        @SerializedName (value = "user_id")
        private int    userId;

        @SerializedName (value = "execute_result")
        private String result;

        private String evaluation;

        @SerializedName (value = "execute_status")
        private byte   status;

        public int getUserId() {
            return userId;
        }

        public byte getStatus() {
            return status;
        }

        public String getStatusName() {
            return AssignedWork.getStatusName(status);
        }

        public String getResult() {
            return result;
        }

        public String getEvaluation() {
            return evaluation;
        }

        public String getRealname() {
            return realname;
        }
    }
}
