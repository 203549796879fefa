/*
 * One server-hosted image given as relative paths. Both URL getters prepend the server URL from
 * the Application without adding a separator, so the stored paths must already fit that join. The
 * JSON key images fills the image path.
 */
package cn.galleno.oa.data.entity.safe;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import cn.galleno.oa.Application;

import com.google.gson.annotations.SerializedName;
import com.alsavo.helper.ThumbnailImage;

public final class Image implements ThumbnailImage, Parcelable {

    @SerializedName("images")
    private String image;

    @Override
    public String getImageUrl(@NonNull Context context) {
        return Application.getApplication(context).getServerUrl() + image;
    }

    private String thumbnailUrl;

    @Override
    public String getThumbnailUrl(@NonNull Context context) {
        return Application.getApplication(context).getServerUrl() + thumbnailUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.thumbnailUrl);
    }

    /**
     * Only parcel construction is offered; the private constructor reads image and then
     * thumbnailUrl, matching the order in writeToParcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    private Image(Parcel in) {
        this.image = in.readString();
        this.thumbnailUrl = in.readString();
    }

}
