/*
 * Represents one leave request from JSON, with its approval and cancellation state, two
 * approval-process lists, attachments and timestamps in epoch seconds. Getters turn the numeric
 * codes for type, status and cancel status into labels and format the stored times; the duration
 * getters prefer a whole-day count from the server and fall back to the timestamp span through the
 * static getTime formatter. The constructor hands its ids to RxBusEntity.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.RxBusEntity;

import java.util.List;

public final class Leave extends RxBusEntity {

    public static final String ID = "id";
    public static final String IS_HISTORY = "is_history";
    public static final String STATUS = "status";

    /**
     * These four constants are separate from the stored status byte that getStatus labels; nothing
     * in this class compares them to it.
     */
    public static final int STATUS_ADD = 0;
    public static final int STATUS_ADD_FAKE = 1;
    public static final int STATUS_APPROVE = 2;
    public static final int STATUS_APPROVE_FAKE = 3;

    public static final String[] TYPES = { "事假", "公出", "活动", "病假", "婚假", "产假", "丧假" };

    @SerializedName("vacation_id")
    private int id;
    private byte type;
    private String cause;
    private String remark;
    @SerializedName("begin_time")
    private int beginTime;
    @SerializedName("end_time")
    private int endTime;
    @SerializedName("actual_end_time")
    private int actualEndTime;
    @SerializedName("create_time")
    private int createTime;
    @SerializedName("vacation_status")
    private byte status;
    @SerializedName("vacation_cancel_status")
    private byte cancelStatus;
    private int days;
    @SerializedName("actual_days")
    private int actualDays;
    @SerializedName("is_urgency")
    private byte isUrgency;
    @SerializedName("fake_remark")
    private String fakeRemark;
    @SerializedName("fake_process")
    private List<Process> fakeProcessList;
    @SerializedName("process")
    private List<Process> processList;
    @SerializedName("attachmentlist")
    private List<Attachment> attachmentList;
    @SerializedName("create_user_name")
    private String createUserName;

    public int getId() {
        return id;
    }

    public String getType() {
        // Example: type 4 returns TYPES[3]. Codes 1 to 7 index TYPES with an offset of one, code 0
        // gets its own label, and anything else, including negative bytes, returns an empty
        // string.
        if (type == 0)
            return "未定义";
        else if (type > 0 && type < 8) return TYPES[type - 1];
        return "";
    }

    public CharSequence getTime() {
        // A positive days value from the server wins; only when it is 0 or negative is the length
        // worked out from endTime minus beginTime, e.g. 3,600 s gives 1小时.
        if (days > 0) {
            return days + "天";
        }
        return getTime(endTime - beginTime);
    }

    public CharSequence getActualTime() {
        // Same rule as getTime, but the span ends at actualEndTime, so with no actualDays the
        // result runs from the begin time to the recorded actual end.
        if (actualDays > 0) {
            return actualDays + "天";
        }
        return getTime(actualEndTime - beginTime);
    }

    // Formats a duration in seconds as days, hours and minutes.
    public static CharSequence getTime(int t) {
        StringBuilder sb = new StringBuilder();

        // Example: 90,061 s is 1 day (86,400 s), leaving 3,661 s. That is 1 hour (3,600 s),
        // leaving 61 s, which rounds up to 2 minutes. The result is 1天1小时2分钟.
        // Rounding comes first, so 3,599 s gives 1小时, not 60分钟.
        t = (int) Math.ceil(t / 60.0) * 60;
        // Whole days are taken first, then each unit's share is subtracted before the next unit is
        // computed, so the remainder shrinks from days to hours to minutes.
        int d = t / (24 * 60 * 60);
        if (d > 0) {
            sb.append(d).append('天');
        }

        t -= d * 24 * 60 * 60;
        int h = t / (60 * 60);
        if (h > 0) {
            sb.append(h).append("小时");
        }

        t -= h * 60 * 60;
        int m = t / 60;
        if (m > 0) {
            sb.append(m).append("分钟");
        }

        // Zero units are skipped, so a zero or negative span returns an empty builder.
        return sb;
    }

    public int getOriginalBeginTime() {
        return beginTime;
    }

    public CharSequence getBeginTime() {
        return DateFormat.format("yyyy年MM月dd日 HH:mm", (long) this.beginTime * 1000);
    }

    public CharSequence getEndTime() {
        return DateFormat.format("yyyy年MM月dd日 HH:mm", (long) this.endTime * 1000);
    }

    public int getOriginalActualEndTime() {
        return actualEndTime;
    }

    public CharSequence getActualEndTime() {
        // Unlike getBeginTime and getEndTime, this shows the date only, without hours and minutes.
        return DateFormat.format("yyyy年MM月dd日", (long) this.actualEndTime * 1000);
    }

    public CharSequence getCreateTime() {
        return DateFormat.format("yyyy-MM-dd", (long) createTime * 1000);
    }

    public CharSequence getFullCreateTime() {
        return DateFormat.format("yyyy年MM月dd日 HH:mm", (long) createTime * 1000);
    }

    public String getCause() {
        return cause;
    }

    public byte getOriginalStatus() {
        return status;
    }

    public String getStatus() {
        // Codes 0 to 3 have labels; any other value yields an empty string. Code 1 shares its
        // label with cancel status 1.
        switch (status) {
            case 0:
                return "未审批";
            case 1:
                return "审批中";
            case 2:
                return "已拒绝";
            case 3:
                return "已同意";
            default:
                return "";
        }
    }

    public byte getOriginalCancelStatus() {
        return cancelStatus;
    }

    public String getCancelStatus() {
        // The cancel codes reuse the approval scheme: 0 to 3 are labelled and others give an empty
        // string.
        switch (cancelStatus) {
            case 0:
                return "未销假";
            case 1:
                return "审批中";
            case 2:
                return "已拒绝";
            case 3:
                return "已同意";
            default:
                return "";
        }
    }

    public boolean isUrgency() {
        // Only the value 1 counts as urgent; 0, 2 or any other byte reads as not urgent.
        return isUrgency == 1;
    }

    public String getRemark() {
        return remark;
    }

    public String getFakeRemark() {
        return fakeRemark;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public List<Process> getProcessList() {
        return processList;
    }

    public List<Process> getFakeProcessList() {
        return fakeProcessList;
    }

    public Leave(int... ids) {
        super(ids);
    }

    /**
     * One approver's entry in processList or fakeProcessList; its status uses its own 0 to 2
     * scale, not the request's 0 to 3 status codes.
     */
    public static final class Process {
        @SerializedName("user_name")
        private String realname;
        private byte status;

        public String getRealname() {
            return realname;
        }

        public byte getOriginalStatus() {
            return status;
        }

        public String getStatus() {
            switch (status) {
                case 0:
                    return "未审批";
                case 1:
                    return "同意";
                case 2:
                    return "拒绝";
                default:
                    return "";
            }
        }
    }
}
