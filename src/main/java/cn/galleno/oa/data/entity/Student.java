/*
 * A student record that can be passed as a Parcelable. Identity is the id alone: equals and
 * hashCode ignore the names and avatar. Local instances start with an empty avatar, and getAvatar
 * turns a null into an empty string, so the parcel never carries null.
 */
package cn.galleno.oa.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A student. Two Students are equal when their ids are, so parcelled copies match in a set.
 */
public final class Student implements Parcelable {

    private final int id;
    private final String realname;
    private final String clazzName;
    private final String avatar;

    public Student(int id, String realname, String clazzName) {
        this.id = id;
        this.realname = realname;
        this.clazzName = clazzName;
        // Locally built students have no avatar, so "" is stored rather than null.
        this.avatar = "";
    }

    public int getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getClazzName() {
        return clazzName;
    }

    /**
     * Never null: "" when the student has no avatar.
     */
    public String getAvatar() {
        // avatar can still be null when the object was filled by reflection or read from a parcel
        // that held null.
        return avatar == null ? "" : avatar;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared: two Students with the same id and different names are equal.
        return this == o || o instanceof Student && ((Student) o).id == id;
    }

    @Override
    public int hashCode() {
        // Uses the id, so it stays consistent with equals.
        return id;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order.
        dest.writeInt(this.id);
        dest.writeString(this.realname);
        dest.writeString(this.clazzName);
        // Written through getAvatar so that a null avatar reaches the parcel as "".
        dest.writeString(getAvatar());
    }

    private Student(Parcel in) {
        this.id = in.readInt();
        this.realname = in.readString();
        this.clazzName = in.readString();
        this.avatar = in.readString();
    }

    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel source) {
            return new Student(source);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
