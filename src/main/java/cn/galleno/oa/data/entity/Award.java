/*
 * Holds one award record: who won it, when, its name, its type and level codes, a confirmation
 * status, a remark, images, a comment, a witness and an image domain. Code getters map the 1-based
 * type and level codes to label arrays and map status 0–2 to text. getImages expands the
 * semicolon-joined image string into full URLs. The static getType(String) turns a label back into
 * its code, and TEACHER_TYPES and STUDENT_TYPES supply subsets of those labels. The record extends
 * RxBusEntity and is also Parcelable, with writeToParcel and the private Parcel constructor kept
 * in the same field order.
 */
package cn.galleno.oa.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.RxBusEntity;

import java.util.ArrayList;
import java.util.List;

public final class Award extends RxBusEntity implements Parcelable {

    public static final String   STATUS         = "status";
    public static final String   TYPE           = "type";

    /**
     * STATUS_TITLES has entries only for STATUS_MY (0) and STATUS_APPROVE_TEACHER (1); the codes 2
     * and 3 have no title there.
     */
    public static final int      STATUS_MY       = 0;
    public static final int      STATUS_APPROVE_TEACHER = 1;
    public static final int      STATUS_STUDENT  = 2;
    public static final int      STATUS_APPROVE_STUDENT = 3;

    public static final String[] STATUS_TITLES  = new String[] { "我的奖项", "待我审核奖项" };

    /**
     * The master list of labels: type code n is TYPES[n - 1], for codes 1–10. It stays private, so
     * codes are resolved through getType() and getType(String).
     */
    private static final String[] TYPES         = new String[] { "先进个人", "学业水平",
            "身心健康", "艺术素养", "社会实践", "教师培训", "学术", "优质课", "发表", "其他" };

    /**
     * Subset of TYPES for teachers. Its positions are not type codes; pass a label to
     * getType(String) to get the code.
     */
    public static final String[] TEACHER_TYPES = new String[] { "先进个人", "教师培训",
                    "学术", "优质课", "发表", "其他" };

    /**
     * Subset of TYPES for students. Its positions are not type codes either; getType(String)
     * resolves each label against the full TYPES list.
     */
    public static final String[] STUDENT_TYPES = new String[] { "先进个人", "学业水平",
                    "身心健康", "艺术素养", "社会实践", "其他" };

    /**
     * Labels for level codes 1–6; code n maps to LEVELS[n - 1].
     */
    public static final String[] LEVELS         = new String[] { "校级及以下", "区级", "市级",
            "省级", "国家级", "世界级" };

    private int                  id;

    private int                  userId;

    private String               realname;

    private int                  time;

    @SerializedName (value = "name")
    private String               title;

    private int                  type, level;

    /**
     * Confirmation state: 0, 1 or 2 as mapped in getStatus; other values have no label.
     */
    private int                  status;

    private String               remark;

    private String               image;

    private String               comment;

    private String               witnessName;

    private String               domain;

    public Award(int... fields) {
        super(fields);
    }

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getRealname() {
        return realname;
    }

    public int getOriginalTime() {
        return time;
    }

    public CharSequence getTime() {
        return DateFormat.format("yyyy年MM月dd日", time * 1000l);
    }

    public String getTitle() {
        return title;
    }

    public int getOriginalType() {
        return type;
    }

    /**
     * 0 gives the "undefined" label and 1–10 index TYPES at code - 1; any other code gives "".
     */
    public String getType() {
        if (type == 0) {
            return "未定义";
        } else if (type > 0 && type < 11) {
            return TYPES[type - 1];
        } else {
            return "";
        }
    }

    public int getOriginalLevel() {
        return level;
    }

    /**
     * 0 gives the "undefined" label and 1–6 index LEVELS at code - 1, so 6 gives the last entry;
     * any other code gives "".
     */
    public String getLevel() {
        if (level == 0) {
            return "未定义";
        } else if (level > 0 && level < 7) {
            return LEVELS[level - 1];
        } else {
            return "";
        }
    }

    /**
     * Text for the raw status code; any code other than 0, 1 or 2 falls to default and yields "".
     */
    public String getStatus() {
        switch (status) {
            case 0:
                return "未确认";
            case 1:
                return "班主任已确认";
            case 2:
                return "学校已认证";
            default:
                return "";
        }
    }

    public int getOriginalStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getOriginalImage() {
        return image;
    }

    /**
     * Splits image on ';', drops empty pieces and prefixes domain to each one. image must be
     * non-null, because split is called on it.
     */
    public List<String> getImages() {
        List<String> pictures = new ArrayList<>();
        for (String picture : image.split(";"))
            if (!TextUtils.isEmpty(picture))
                pictures.add(domain + picture);
        return pictures;
    }

    public String getComment() {
        return comment;
    }

    public String getWitnessName() {
        return witnessName;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Reverse of getType(): returns the 1-based index in the full TYPES list. TEACHER_TYPES[1] is
     * TYPES[5], so it returns 6. An unknown or null label returns 0, the same as the "undefined"
     * code.
     */
    public static int getType(String typeName) {
        for (int i = 0; i < TYPES.length; i++)
            if (TYPES[i].equals(typeName))
                return i + 1;
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the reads in the private Parcel constructor exactly, field by field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.realname);
        dest.writeInt(this.time);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.level);
        dest.writeInt(this.status);
        dest.writeString(this.remark);
        dest.writeString(this.image);
        dest.writeString(this.comment);
        dest.writeString(this.witnessName);
        dest.writeString(this.domain);
    }

    private Award(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.realname = in.readString();
        this.time = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.level = in.readInt();
        this.status = in.readInt();
        this.remark = in.readString();
        this.image = in.readString();
        this.comment = in.readString();
        this.witnessName = in.readString();
        this.domain = in.readString();
    }

    /**
     * Lets Android rebuild Award objects from a Parcel through the private constructor.
     */
    public static final Creator<Award> CREATOR = new Creator<Award>() {
                                                   @Override
                                                   public Award createFromParcel(
                                                           Parcel source) {
                                                       return new Award(
                                                               source);
                                                   }

                                                   @Override
                                                   public Award[] newArray(
                                                           int size) {
                                                       return new Award[size];
                                                   }
                                               };
}
