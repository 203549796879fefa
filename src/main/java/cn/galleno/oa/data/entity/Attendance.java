/*
 * Holds one attendance record: a student's late-arrival or early-leave entry with its time slot,
 * photos, remark, witness and class name. Getters expose both the raw codes (the getOriginal
 * methods) and display forms: type and timeType map to 1-based label arrays, epoch-second times
 * become dates, and the semicolon-joined image paths become full URLs by prefixing domain. The
 * record travels between Android components as a Parcelable, and writeToParcel and the private
 * Parcel constructor keep the same field order.
 */
package cn.galleno.oa.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.List;

public final class Attendance implements Parcelable {

    public static final String   ID         = "id";

    public static final String   TYPE       = "type";

    /**
     * Labels for type codes 1 and 2; code n maps to TYPES[n - 1].
     */
    public static final String[] TYPES      = new String[] { "迟到", "早退" };

    /**
     * Seven labels for timeType codes 1–7; code n maps to TIME_TYPES[n - 1].
     */
    public static final String[] TIME_TYPES = new String[] { "上午上学", "上午放学", "下午上学", "下午放学", "晚自习上课", "晚自习下课", "入寝" };

    private int                  id, userId;

    private int                  type;

    private int                  time;

    private int                  timeType;

    /**
     * Relative image paths joined with ';'; getImages splits them and prefixes domain.
     */
    private String               images;

    private String               remark;

    private String               realname;

    private String               witnessName;

    private String               clazzName;

    private int                  createtime;

    /**
     * URL prefix put in front of each relative image path.
     */
    private String               domain;

    public Attendance() {
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public int getOriginalType() {
        return type;
    }

    /**
     * 0 gives the "undefined" label, 1–2 index TYPES at code - 1 (so 2 gives TYPES[1]), and any
     * other code gives "".
     */
    public String getType() {
        if (type == 0) {
            return "未定义";
        } else if (type > 0 && type < 3) {
            return TYPES[type - 1];
        } else {
            return "";
        }
    }

    public int getOriginalTime() {
        return time;
    }

    public CharSequence getTime() {
        return DateFormat.format("yyyy年MM月dd日", time * 1000l);
    }

    public int getOriginalTimeType() {
        return timeType;
    }

    /**
     * 0 gives the "undefined" label and 1–7 index TIME_TYPES at code - 1, so 7 gives the last
     * entry; 8 or more, or a negative code, gives "".
     */
    public String getTimeType() {
        if (timeType == 0) {
            return "未定义";
        } else if (timeType > 0 && timeType < 8) {
            return TIME_TYPES[timeType - 1];
        } else {
            return "";
        }
    }

    /**
     * Empty pieces are skipped, so "a.jpg;;b.jpg" yields domain + "a.jpg" and domain + "b.jpg".
     * images must be non-null, because split is called on it. A null domain would be added as the
     * text "null".
     */
    public List<String> getImages() {
        List<String> pictures = new ArrayList<>();
        for (String picture : images.split(";"))
            if (!TextUtils.isEmpty(picture))
                pictures.add(domain + picture);
        return pictures;
    }

    public String getRemark() {
        return remark;
    }

    public String getRealname() {
        return realname;
    }

    public String getWitnessName() {
        return witnessName;
    }

    public int getOriginalCreatetime() {
        return createtime;
    }

    public CharSequence getCreatetime() {
        return DateFormat.format("yyyy年MM月dd日", createtime * 1000l);
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the reads in the private Parcel constructor exactly; ints and strings
     * are interleaved, so a change on only one side corrupts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeInt(this.type);
        dest.writeInt(this.time);
        dest.writeInt(this.timeType);
        dest.writeString(this.images);
        dest.writeString(this.remark);
        dest.writeString(this.realname);
        dest.writeString(this.witnessName);
        dest.writeString(this.clazzName);
        dest.writeInt(this.createtime);
        dest.writeString(this.domain);
    }

    private Attendance(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.type = in.readInt();
        this.time = in.readInt();
        this.timeType = in.readInt();
        this.images = in.readString();
        this.remark = in.readString();
        this.realname = in.readString();
        this.witnessName = in.readString();
        this.clazzName = in.readString();
        this.createtime = in.readInt();
        this.domain = in.readString();
    }

    /**
     * Lets Android rebuild Attendance objects from a Parcel through the private constructor.
     */
    public static final Creator<Attendance> CREATOR = new Creator<Attendance>() {
                                                        @Override
                                                        public Attendance createFromParcel(
                                                                Parcel source) {
                                                            return new Attendance(
                                                                    source);
                                                        }

                                                        @Override
                                                        public Attendance[] newArray(
                                                                int size) {
                                                            return new Attendance[size];
                                                        }
                                                    };
}
