/*
 * An immutable class record with id, name and grade that can be passed between screens as a
 * Parcelable. Its only constructor reads from a Parcel, so the fields are set by the CREATOR or by
 * reflection.
 */
package cn.galleno.oa.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class of students, from allclass (grouped by grade).
 */
public final class Clazz implements Parcelable {

    /**
     * Final and set in one place only; there are no setters.
     */
    private final int id;
    private final String name;
    private final int grade;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getGrade() {
        return grade;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order: id, name, grade.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.grade);
    }

    private Clazz(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.grade = in.readInt();
    }

    public static final Creator<Clazz> CREATOR = new Creator<Clazz>() {
        @Override
        public Clazz createFromParcel(Parcel source) {
            return new Clazz(source);
        }

        @Override
        public Clazz[] newArray(int size) {
            return new Clazz[size];
        }
    };
}
