/*
 * Describes a file attached to a record: an id, a server path, a display name and a file type. It
 * can be passed between Android components as a Parcelable and shown as a ThumbnailImage. The full
 * image URL is the path itself, and the thumbnail URL is derived by prefixing "s_" to the file
 * name part of the path. getLocalFileName joins the display name's stem with the path's file name.
 * The public constructor always sets id to 0, while parcel restoration keeps the written id.
 */
package cn.galleno.oa.data.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.ThumbnailImage;

public final class Attachment implements Parcelable, ThumbnailImage {

    private final int           id;
    private final String        path;
    private final String        name;

    @SerializedName (value = "file_type")
    private final String        fileType;

    /**
     * Lets Android rebuild Attachment objects from a Parcel through the private constructor.
     */
    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
                                            @Override
                                            public Attachment createFromParcel(
                                                    Parcel source) {
                                                return new Attachment(source);
                                            }

                                            @Override
                                            public Attachment[] newArray(int size) {
                                                return new Attachment[size];
                                            }
                                        };

    /**
     * For attachments built locally from a path, name and type; id is fixed at 0 since no id is
     * supplied.
     */
    public Attachment(String path, String name, String fileType) {
        this.id = 0;
        this.path = path;
        this.name = name;
        this.fileType = fileType;
    }

    public int getId() {
        return id;
    }

    /**
     * The stored path is returned unchanged and the context is not used.
     */
    @Override
    public String getImageUrl(@NonNull Context context) {
        return path;
    }

    /**
     * Splits at the last '/' and prefixes "s_" to the final segment, so "/up/123.jpg" gives
     * "/up/s_123.jpg". With no '/', lastIndexOf returns -1, the +1 makes it 0, and "a.jpg" becomes
     * "s_a.jpg". path must be non-null.
     */
    @Override
    public String getThumbnailUrl(@NonNull Context context) {
        return path.substring(0, path.lastIndexOf('/') + 1) + "s_"
                + path.substring(path.lastIndexOf('/') + 1);
    }

    public String getName() {
        return name;
    }

    public String getFileType() {
        return fileType;
    }

    /**
     * For example, name "report.pdf" with path "/up/123.pdf" gives "report-123.pdf".
     */
    public String getLocalFileName() {
        // A name with no '.' is used whole, so name "readme" with path "/up/9.txt" gives
        // "readme-9.txt".
        return (name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'))) + "-"
                + path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order (id, path, name, fileType) must match the read order in the private Parcel
     * constructor, or fields get swapped on restore.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.fileType);
    }

    private Attachment(Parcel in) {
        this.id = in.readInt();
        this.path = in.readString();
        this.name = in.readString();
        this.fileType = in.readString();
    }
}
