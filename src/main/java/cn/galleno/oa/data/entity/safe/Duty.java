/*
 * Carries one duty record from JSON and passes it between Android components as a Parcelable. The
 * single dutyTime, in seconds, is offered in three formats: a date, a date with minutes, and a
 * long form that includes the weekday name from the device locale.
 */
package cn.galleno.oa.data.entity.safe;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Duty implements Parcelable {

    @SerializedName("user_name")
    private String realname;

    @SerializedName("over_all")
    private String overall;

    @SerializedName("duty_time")
    private int dutyTime;

    @SerializedName("overallImages")
    private List<Image> images;

    public String getRealname() {
        return realname;
    }

    public String getOverall() {
        return overall;
    }

    public CharSequence getDutyDate() {
        return DateFormat.format("yyyy-MM-dd", (long) dutyTime * 1000);
    }

    public CharSequence getDutyDateTime() {
        return DateFormat.format("yyyy-MM-dd HH:mm", (long) dutyTime * 1000);
    }

    public CharSequence getFullDutyTime() {
        return DateFormat.format("yyyy年MM月dd日 （EEEE）", (long) dutyTime * 1000);
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Rebuilding from a parcel goes through the private constructor, which must read the fields in
     * exactly the order writeToParcel writes them.
     */
    public static final Creator<Duty> CREATOR = new Creator<Duty>() {
        @Override
        public Duty createFromParcel(Parcel source) {
            return new Duty(source);
        }

        @Override
        public Duty[] newArray(int size) {
            return new Duty[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realname);
        dest.writeString(this.overall);
        dest.writeInt(this.dutyTime);
        // Each Image is written through its own parcel method, and createTypedArrayList with
        // Image.CREATOR reads them back.
        dest.writeTypedList(this.images);
    }

    /**
     * Kept next to the private Parcel constructor so that other code can still create an empty
     * instance.
     */
    public Duty() {
    }

    private Duty(Parcel in) {
        this.realname = in.readString();
        this.overall = in.readString();
        this.dutyTime = in.readInt();
        this.images = in.createTypedArrayList(Image.CREATOR);
    }

}
