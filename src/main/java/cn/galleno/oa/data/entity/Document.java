/*
 * Holds one document record parsed from JSON by Gson, whose annotated fields take the server's key
 * names, and exposes it through getters that turn stored epoch-second integers into formatted date
 * text. Read state is kept as a timestamp: any nonzero readTime counts as read, and setReadTime is
 * the only mutator. The constructor passes its ids on to the RxBusEntity superclass.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.RxBusEntity;

import java.util.List;

public final class Document extends RxBusEntity {

    public static final String ID = "id";
    public static final String PROCESS_ID = "process_id";
    public static final String STATUS = "status";

    /**
     * The three status codes double as indexes into STATUS_TITLES, so code 1 selects the second
     * title; adding a status needs a matching title at the same position.
     */
    public static final int STATUS_UNPROCESSED = 0;
    public static final int STATUS_PROCESSED = 1;
    public static final int STATUS_COPY = 2;
    public static final String[] STATUS_TITLES = { "未处理", "已处理", "抄送" };

    @SerializedName("bumph_id")
    private int id;
    @SerializedName("process_id")
    private int processId;
    private String title;
    private int status;
    @SerializedName("create_time")
    private int createTime;
    @SerializedName("from_unit")
    private String fromUnit;
    @SerializedName("from_name")
    private String fromName;
    @SerializedName("create_user_name")
    private String createUserName;
    @SerializedName("appointed_time")
    private int appointedTime;
    @SerializedName("document_number")
    private String documentNumber;
    @SerializedName("read_time")
    private int readTime;
    @SerializedName("attachmentlist")
    private List<Attachment> attachmentList;
    private String supplement;

    public int getId() {
        return id;
    }

    public int getProcessId() {
        return processId;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public String getFromUnit() {
        return fromUnit;
    }

    public String getFromName() {
        return fromName;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public CharSequence getCreateTime() {
        // Casting to long before multiplying by 1000 keeps the millisecond value from overflowing
        // int: 1,700,000,000 seconds times 1000 is far past the int maximum of about 2.1 billion.
        return DateFormat.format("yyyy年MM月dd日", (long) this.createTime * 1000);
    }

    public CharSequence getFullCreateTime() {
        return DateFormat.format("yyyy-MM-dd HH:mm", (long) this.createTime * 1000);
    }

    public boolean isReaded() {
        // Zero means unread; any other value, even a negative one, counts as read.
        return readTime != 0;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public CharSequence getAppointedTime() {
        // A zero appointed time yields a fixed label instead of a date, so callers never see the
        // epoch date formatted.
        return appointedTime == 0 ? "无"
                : DateFormat.format("yyyy-MM-dd", (long) appointedTime * 1000);
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public String getSupplement() {
        return supplement;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public Document(int... ids) {
        super(ids);
    }
}
