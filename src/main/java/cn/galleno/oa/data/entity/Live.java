/*
 * Represents a live stream, filled in by Gson from JSON and passed between components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the eleven fields in
 * the same order, the viewer list last, with Viewer being Serializable so Parcel.writeList can
 * store it. The two viewer methods read the viewers list: one counts viewers who have not left,
 * the other collects those not left and not named as a guest. The public constructor passes ids to
 * RxBusEntity.
 */
package cn.galleno.oa.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.RxBusEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class Live extends RxBusEntity implements Parcelable {

    public static final String STATUS = "status";
    /**
     * The status codes index STATUS_TITLES: 0 selects the first title, 2 the last.
     */
    public static final int STATUS_LIVE = 0;
    public static final int STATUS_ALL = 1;
    public static final int STATUS_MY = 2;
    public static final String[] STATUS_TITLES = { "在线直播", "直播列表", "我的直播" };

    private int id;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("user_name")
    private String realname;
    private String name;
    private String cover;
    private int status;
    @SerializedName("start_time")
    private int startTime;
    private String room;
    @SerializedName("record_url")
    private String recordUrl;
    @SerializedName("share_url")
    private String shareUrl;
    private List<Viewer> viewers;

    public int getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }

    public String getRealname() {
        return realname;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public int getStatus() {
        return status;
    }

    public CharSequence getStartTime() {
        return DateFormat.format("yyyy-MM-dd HH:mm", (long) startTime * 1000);
    }

    public String getRoom() {
        return room;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public List<Viewer> getViewers() {
        return viewers;
    }

    public int getOnlineViewerCount() {
        int count = 0;
        // Guests are counted here, so this can exceed the size of getOnlineViewers, which skips
        // them; e.g. three present viewers, one a guest, give 3 here and a list of 2 there.
        for (Viewer viewer : viewers) {
            if (!viewer.isLeave()) {
                count += 1;
            }
        }
        return count;
    }

    public List<Viewer> getOnlineViewers() {
        // Capacity is sized to the whole viewer list, the most the filter can keep.
        List<Viewer> onlineViewers = new ArrayList<>(viewers.size());
        for (Viewer viewer : viewers) {
            if (!viewer.isLeave() && !viewer.getRealname().equals("游客"))
                onlineViewers.add(viewer);
        }
        return onlineViewers;
    }

    public static class Viewer implements Serializable {

        @SerializedName("user_name")
        private String realname;
        @SerializedName("is_leave")
        private int isLeave;

        public boolean isLeave() {
            // Any positive is_leave value means the viewer has left; 0 or a negative value means
            // present.
            return isLeave > 0;
        }

        public String getRealname() {
            return realname;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.realname);
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeInt(this.status);
        dest.writeInt(this.startTime);
        dest.writeString(this.room);
        dest.writeString(this.recordUrl);
        dest.writeString(this.shareUrl);
        dest.writeList(this.viewers);
    }

    public Live(int... ids) {
        super(ids);
    }

    private Live(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        realname = in.readString();
        name = in.readString();
        cover = in.readString();
        status = in.readInt();
        startTime = in.readInt();
        room = in.readString();
        recordUrl = in.readString();
        shareUrl = in.readString();
        // The list is created before readList because readList adds items into a list it is given
        // rather than building one; Viewer's class loader is passed for the serialized entries.
        viewers = new ArrayList<>();
        in.readList(viewers, Viewer.class.getClassLoader());
    }

    public static final Creator<Live> CREATOR = new Creator<Live>() {
        @Override
        public Live createFromParcel(Parcel source) {
            return new Live(source);
        }

        @Override
        public Live[] newArray(int size) {
            return new Live[size];
        }
    };
}
