/*
 * Carries a leader's id, real name and type name and implements Parcelable so it can travel in an
 * Android Parcel. writeToParcel and the private Parcel constructor must keep the same field order,
 * an int and then two strings, or values shift into the wrong fields.
 */
package cn.galleno.oa.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class Leader implements Parcelable {

    private final int id;
    private final String realname;
    @SerializedName("type_name")
    private final String typeName;

    public int getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getTypeName() {
        return typeName;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.realname);
        dest.writeString(this.typeName);
    }

    private Leader(Parcel in) {
        this.id = in.readInt();
        this.realname = in.readString();
        this.typeName = in.readString();
    }

    public static final Creator<Leader> CREATOR = new Creator<Leader>() {
        @Override
        public Leader createFromParcel(Parcel source) {
            return new Leader(source);
        }

        @Override
        public Leader[] newArray(int size) {
            return new Leader[size];
        }
    };
}
