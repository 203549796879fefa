/*
 * Holds one disciplinary record: the student, a sanction type code, the time, semicolon-joined
 * image paths, a remark, a witness, a class name and a creation time. The type code maps to a
 * 1-based label array, times in epoch seconds become dates, and images become full URLs by
 * prefixing domain. The record is Parcelable, and writeToParcel and the private Parcel constructor
 * use one field order.
 */
package cn.galleno.oa.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.List;

public final class Discipline implements Parcelable {

    public static final String   TYPE       = "type";

    /**
     * Six sanction labels for type codes 1–6; code n maps to TYPES[n - 1].
     */
    public static final String[] TYPES      = new String[] { "口头警告", "警告", "记过", "记大过",
            "开除学籍留校察看", "开除" };

    private int                  id, userId;

    private int                  type;

    private int                  time;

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

    public Discipline() {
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
     * 0 gives the "undefined" label and 1–6 index TYPES at code - 1, so 6 gives the last entry; 7
     * or more, or a negative code, gives "".
     */
    public String getType() {
        if (type == 0) {
            return "未定义";
        } else if (type > 0 && type < 7) {
            return TYPES[type - 1];
        } else {
            return "";
        }
    }

    public int getOriginalTime() {
        return time;
    }

    /**
     * Epoch seconds are widened to long milliseconds via 1000l before formatting, which avoids int
     * overflow.
     */
    public CharSequence getTime() {
        return DateFormat.format("yyyy年MM月dd日", time * 1000l);
    }

    /**
     * Empty pieces between ';' separators are dropped. images must be non-null, because split is
     * called on it.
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

    public String getDomain() {
        return domain;
    }

    public String getClazzName() {
        return clazzName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the reads in the private Parcel constructor exactly; a change on one
     * side alone corrupts restoration.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeInt(this.type);
        dest.writeInt(this.time);
        dest.writeString(this.images);
        dest.writeString(this.remark);
        dest.writeString(this.realname);
        dest.writeString(this.witnessName);
        dest.writeString(this.clazzName);
        dest.writeInt(this.createtime);
        dest.writeString(this.domain);
    }

    private Discipline(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.type = in.readInt();
        this.time = in.readInt();
        this.images = in.readString();
        this.remark = in.readString();
        this.realname = in.readString();
        this.witnessName = in.readString();
        this.clazzName = in.readString();
        this.createtime = in.readInt();
        this.domain = in.readString();
    }

    /**
     * Lets Android rebuild Discipline objects from a Parcel through the private constructor.
     */
    public static final Creator<Discipline> CREATOR = new Creator<Discipline>() {
                                                        @Override
                                                        public Discipline createFromParcel(
                                                                Parcel source) {
                                                            return new Discipline(
                                                                    source);
                                                        }

                                                        @Override
                                                        public Discipline[] newArray(
                                                                int size) {
                                                            return new Discipline[size];
                                                        }
                                                    };
}
