/*
 * Holds one safety feedback entry from JSON; it extends RxBusEntity and can be passed between
 * Android components as a Parcelable. Process describes one handling step of such an entry, with
 * its own status, opinion, department id and images. The parcel path writes every field declared
 * in Feedback, including status, which has no getter. The private constructor reads them back in
 * the same order, and state held by RxBusEntity is not written.
 */
package cn.galleno.oa.data.entity.safe;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.RxBusEntity;

import java.util.List;

public final class Feedback extends RxBusEntity implements Parcelable {

    public static final String ID = "id";
    public static final String STATUS = "status";

    /**
     * Index values into STATUS_TITLES: 0 for the first title and 1 for the second.
     */
    public static final int STATUS_MY = 0;
    public static final int STATUS_ALL = 1;

    public static final String[] STATUS_TITLES = {
            "待我处理",
            "隐患记录"
    };

    private int id;
    private String content;
    @SerializedName("real_name")
    private String realname;
    private int status;
    @SerializedName("dep_name")
    private String depName;
    private String address;
    @SerializedName("create_time")
    private int createTime;
    private List<Image> images;

    /**
     * Forwards the varargs unchanged to RxBusEntity.
     */
    public Feedback(int... args) {
        super(args);
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getRealname() {
        return realname;
    }

    public String getDepName() {
        return depName;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Gives two views of the same seconds value: a date only here, and a date with hours and
     * minutes in getCreateTime.
     */
    public CharSequence getCreateDate() {
        return DateFormat.format("yyyy年MM月dd日", (long) createTime * 1000);
    }

    public CharSequence getCreateTime() {
        return DateFormat.format("yyyy-MM-dd HH:mm", (long) createTime * 1000L);
    }

    public List<Image> getImages() {
        return images;
    }

    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {

        @Override
        public Feedback createFromParcel(Parcel source) {
            return new Feedback(source);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is a contract with Feedback(Parcel): a new field must go at the same position in
     * both, or every later field reads the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.content);
        dest.writeString(this.realname);
        dest.writeInt(this.status);
        dest.writeString(this.depName);
        dest.writeString(this.address);
        dest.writeInt(this.createTime);
        dest.writeTypedList(this.images);
    }

    private Feedback(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        this.realname = in.readString();
        this.status = in.readInt();
        this.depName = in.readString();
        this.address = in.readString();
        this.createTime = in.readInt();
        // A null list written by writeTypedList reads back as null, and an empty one reads back as
        // an empty list.
        this.images = in.createTypedArrayList(Image.CREATOR);
    }

    /**
     * Neither Parcelable nor an RxBusEntity; it is only deserialized and then read through its
     * getters.
     */
    public static final class Process {

        @SerializedName("real_name")
        private String realname;

        private String content;

        @SerializedName("create_time")
        private int createTime;

        private int status;

        private String opinion;

        @SerializedName("dep_id")
        private int departmentId;

        private List<Image> images;

        public String getRealname() {
            return realname;
        }

        public String getContent() {
            return content;
        }

        public CharSequence getCreateTime() {
            return DateFormat.format("yyyy-MM-dd HH:mm", (long) createTime * 1000L);
        }

        public int getStatus() {
            return status;
        }

        public String getOpinion() {
            return opinion;
        }

        public int getDepartmentId() {
            return departmentId;
        }

        public List<Image> getImages() {
            return images;
        }

    }

}
