/*
 * Holds a payment request with its amounts, bank data, attachments and approval steps (Process).
 * It extends RxBusEntity, and its constructor passes int varargs straight up to it. STATUS_MY,
 * STATUS_UNPROCESSED and STATUS_PROCESSED are the indexes 0 to 2 into STATUS_TITLES. Read state
 * works as elsewhere: a readTime of 0 means unread. getPayDepartment dereferences the nested
 * Department, so payDepartment must be present when it is called.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.RxBusEntity;

import java.util.List;

public final class Payment extends RxBusEntity {

    public static final String ID = "id";
    public static final String STATUS = "status";

    public static final int STATUS_MY = 0;
    public static final int STATUS_UNPROCESSED = 1;
    public static final int STATUS_PROCESSED = 2;
    /**
     * Indexed by the STATUS_* constants above, so 0 maps to "付款申请" and 2 to "已处理".
     */
    public static final String[] STATUS_TITLES = {"付款申请", "未处理", "已处理"};

    @SerializedName("payment_id") private int id;
    private String code;
    private String title;
    /**
     * Kept as a byte and returned unchanged by getStatus.
     */
    @SerializedName("payment_status") private byte status;
    @SerializedName("is_urgency") private byte isUrgency;
    private String money;
    @SerializedName("pay_department") private Department payDepartment;
    @SerializedName("receive_department") private String receiveDepartment;
    private String bank;
    @SerializedName("bank_account") private String bankAccount;
    @SerializedName("financial_type_name") private String financialTypeName;
    @SerializedName("finance_name") private String financeName;
    @SerializedName("create_time") private int createTime;
    @SerializedName("create_user_name") private String createUserName;
    @SerializedName("read_time") private int readTime;
    @SerializedName("attachmentlist") private List<Attachment> attachmentList;
    @SerializedName("process") private List<Process> processList;

    /**
     * Passes the varargs unchanged to RxBusEntity; this class does not read them.
     */
    public Payment(int... status) {
        super(status);
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public byte getStatus() {
        return status;
    }

    public boolean isUrgency() {
        // Only a stored 1 counts as urgent; 0 or any other value does not.
        return isUrgency == 1;
    }

    public String getMoney() {
        return money;
    }

    public CharSequence getCreateTime() {
        // createTime is in seconds and is widened to long milliseconds before formatting.
        return DateFormat.format("yyyy年MM月dd日", createTime * 1000L);
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public boolean isReaded() {
        // A read time of 0 means unread; setReadTime with a nonzero value marks this object read.
        return readTime != 0;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public String getPayDepartment() {
        // Returns only the department's name; a missing payDepartment causes a
        // NullPointerException here.
        return payDepartment.getName();
    }

    public String getReceiveDepartment() {
        return receiveDepartment;
    }

    public String getBank() {
        return bank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getFinancialTypeName() {
        return financialTypeName;
    }

    public String getFinanceName() {
        return financeName;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public List<Process> getProcessList() {
        return processList;
    }
}
