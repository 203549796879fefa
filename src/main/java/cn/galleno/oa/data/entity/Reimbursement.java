/*
 * Holds an expense claim with amount, remark, unit, attachments and approval steps. It shares the
 * status constants, read state and RxBusEntity base used by Payment and Purchase. Both consumeTime
 * and createTime store seconds and are formatted the same way as Chinese dates. Unlike Payment,
 * the Department here is returned whole by getUnit rather than reduced to its name.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.RxBusEntity;

import java.util.List;

public final class Reimbursement extends RxBusEntity {

    public static final String ID = "id";
    public static final String STATUS = "status";

    public static final int STATUS_MY = 0;
    public static final int STATUS_UNPROCESSED = 1;
    public static final int STATUS_PROCESSED = 2;
    /**
     * Indexed by the STATUS_* constants, 0 to 2.
     */
    public static final String[] STATUS_TITLES = {"报销申请", "未处理", "已处理"};

    /**
     * The id and status use reimbursement_-prefixed JSON keys.
     */
    @SerializedName("reimbursement_id") private int id;
    private String code;
    private String title;
    @SerializedName("reimbursement_status") private byte status;
    @SerializedName("is_urgency") private byte isUrgency;
    private String money;
    private String remark;
    private Department unit;
    @SerializedName("financial_type_name") private String financialTypeName;
    @SerializedName("consume_time") private int consumeTime;
    @SerializedName("create_time") private int createTime;
    @SerializedName("create_user_name") private String createUserName;
    @SerializedName("read_time") private int readTime;
    @SerializedName("attachmentlist") private List<Attachment> attachmentList;
    @SerializedName("process") private List<Process> processList;

    /**
     * Passes the varargs unchanged to RxBusEntity.
     */
    public Reimbursement(int... status) {
        super(status);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public boolean isUrgency() {
        // Only a stored 1 counts as urgent.
        return isUrgency == 1;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public byte getStatus() {
        return status;
    }

    public CharSequence getCreateTime() {
        return DateFormat.format("yyyy年MM月dd日", createTime * 1000L);
    }

    public boolean isReaded() {
        // A read time of 0 means unread.
        return readTime != 0;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public CharSequence getConsumeTime() {
        // Uses the same seconds-to-milliseconds conversion and date pattern as getCreateTime.
        return DateFormat.format("yyyy年MM月dd日", consumeTime * 1000L);
    }

    public String getRemark() {
        return remark;
    }

    public String getMoney() {
        return money;
    }

    public String getFinancialTypeName() {
        return financialTypeName;
    }

    public Department getUnit() {
        return unit;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public List<Process> getProcessList() {
        return processList;
    }
}
