/*
 * Holds a memo's id, text, creation time in seconds and attachment list, and can cross a Parcel.
 * writeToParcel and the private Parcel constructor move the four fields in one fixed order: id,
 * content, createTime, list. Both sides must keep that order, because Parcel reads values by
 * position.
 */
package cn.galleno.oa.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class Memo implements Parcelable {

    private int id;
    private String content;
    @SerializedName("create_time") private int createTime;
    @SerializedName("attachment") private List<Attachment> attachmentList;

    public Memo() {
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public CharSequence getCreateTime() {
        // Converts seconds to milliseconds and formats with a Chinese year-month-day pattern that
        // includes hours and minutes.
        return DateFormat.format("yyyy年MM月dd日 HH:mm", createTime * 1000L);
    }

    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.content);
        dest.writeInt(this.createTime);
        dest.writeList(this.attachmentList);
    }

    private Memo(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        this.createTime = in.readInt();
        // readList fills an existing list, so a fresh one is created first; Attachment's class
        // loader is passed to rebuild each element.
        this.attachmentList = new ArrayList<>();
        in.readList(this.attachmentList, Attachment.class.getClassLoader());
    }

    public static final Parcelable.Creator<Memo> CREATOR = new Parcelable.Creator<Memo>() {
        @Override
        public Memo createFromParcel(Parcel source) {
            return new Memo(source);
        }

        @Override
        public Memo[] newArray(int size) {
            return new Memo[size];
        }
    };
}
