package cn.galleno.oa.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A classroom that can be reserved. An empty Room posted on RxBus means a room was added.
 */
public final class Room implements Parcelable {

    private int id;
    private String name;
    private int peoples;
    private String image;
    private String device;
    private int check;
    private int opendoor;

    public Room() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Capacity.
     */
    public int getPeoples() {
        return peoples;
    }

    /**
     * Absolute image URL; may be empty.
     */
    public String getImage() {
        return image;
    }

    public String getDevice() {
        return device;
    }

    /**
     * Reservations waiting for review, shown as a badge.
     */
    public int getCheck() {
        return check;
    }

    /**
     * Today's reservations.
     */
    public int getOpendoor() {
        return opendoor;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.peoples);
        dest.writeString(this.image);
        dest.writeString(this.device);
        dest.writeInt(this.check);
        dest.writeInt(this.opendoor);
    }

    private Room(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.peoples = in.readInt();
        this.image = in.readString();
        this.device = in.readString();
        this.check = in.readInt();
        this.opendoor = in.readInt();
    }

    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            return new Room(source);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };
}
