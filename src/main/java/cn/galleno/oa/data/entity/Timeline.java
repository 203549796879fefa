/*
 * Holds one student record entry of a given category, with text, images, a time in seconds and a
 * review status. It extends RxBusEntity and implements Parcelable. The type is stored as a 1-based
 * int into TYPES, and getType and setType convert between that int and the label. images is one
 * semicolon-separated string that getImages splits and prefixes with domain. The Parcel write and
 * read sides use the same nine-field order.
 */
package cn.galleno.oa.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.alsavo.helper.RxBusEntity;

import java.util.ArrayList;
import java.util.List;

public final class Timeline extends RxBusEntity implements Parcelable {

    public static final String TYPE = "type";
    public static final String STATUS = "status";

    /**
     * Indexed by type - 1; type 0 means undefined.
     */
    public static final String[] TYPES = {"思想品德", "艺术素养", "社会实践"};
    public static final int STATUS_STUDENT = 0;
    public static final int STATUS_APPROVE = 1;

    private int id;
    private int userId;
    private String realname;
    private int type;
    private String content;
    private String images;
    private int time;
    private int status;
    private String domain;

    /**
     * Passes the varargs unchanged to RxBusEntity.
     */
    public Timeline(int... type_status) {
        super(type_status);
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

    public String getType() {
        // 0 gives "未定义"; 1 to 3 give TYPES[type - 1], so 2 gives "艺术素养"; anything else gives "".
        if (type == 0) {
            return "未定义";
        }
        if (type > 0 && type < 4) {
            return TYPES[type - 1];
        }
        return "";
    }

    public int getOriginalType() {
        return type;
    }

    public void setType(String type) {
        // Stores the matching index + 1; a string that matches no label leaves type unchanged.
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                this.type = i + 1;
            }
        }
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        List<String> images = new ArrayList<>();
        // Splits on ';' and drops empty pieces, so "a.jpg;;b.jpg;" yields two entries, domain +
        // "a.jpg" and domain + "b.jpg"; images must not be null.
        for (String image : this.images.split(";")) {
            if (!TextUtils.isEmpty(image)) {
                images.add(domain + image);
            }
        }
        return images;
    }

    public CharSequence getTime() {
        return DateFormat.format("yyyy年MM月dd日", time * 1000L);
    }

    public int getOriginalStatus() {
        return status;
    }

    public String getStatus() {
        // 0 gives "未审核" and 1 gives "已审核"; any other status gives an empty string.
        switch (status) {
            case 0:
                return "未审核";
            case 1:
                return "已审核";
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads by position, so this order must match Timeline(Parcel) field for field.
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.realname);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.images);
        dest.writeInt(this.time);
        dest.writeInt(this.status);
        dest.writeString(this.domain);
    }

    private Timeline(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.realname = in.readString();
        this.type = in.readInt();
        this.content = in.readString();
        this.images = in.readString();
        this.time = in.readInt();
        this.status = in.readInt();
        this.domain = in.readString();
    }

    public static final Parcelable.Creator<Timeline> CREATOR = new Parcelable.Creator<Timeline>() {
        @Override
        public Timeline createFromParcel(Parcel source) {
            return new Timeline(source);
        }

        @Override
        public Timeline[] newArray(int size) {
            return new Timeline[size];
        }
    };
}
