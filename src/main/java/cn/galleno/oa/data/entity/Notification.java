/*
 * Holds a notification with title, content, author, attachments and two timestamps in seconds.
 * Both date getters format the same createTime. The read state is derived from readTime, where 0
 * means unread, and setReadTime lets a caller change that state on this object.
 */
package cn.galleno.oa.data.entity;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Notification {

    public static final String ID = "id";
    public static final String TYPE = "type";

    private int id;
    private String title;
    @SerializedName("create_time") private int createTime;
    private String content;
    @SerializedName("create_user_name") private String createUserName;
    @SerializedName("read_time") private int readTime;
    @SerializedName("attachmentlist") private List<Attachment> attachmentList;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public CharSequence getCreateTime() {
        // Short Chinese date for lists; getFullCreateTime formats the same instant with hours and
        // minutes.
        return DateFormat.format("yyyy年MM月dd日", createTime * 1000L);
    }

    public CharSequence getFullCreateTime() {
        return DateFormat.format("yyyy-MM-dd HH:mm", createTime * 1000L);
    }

    public String getContent() {
        return content;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public boolean isReaded() {
        // Any nonzero read time counts as read; only exactly 0 means unread.
        return readTime != 0;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }
}
