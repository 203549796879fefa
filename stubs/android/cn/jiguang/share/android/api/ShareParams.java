// Stand-in for the JShare SDK's ShareParams (not served by any registry): keeps what is to be
// shared.
package cn.jiguang.share.android.api;

public final class ShareParams {

    private int mShareType;
    private String mTitle;
    private String mText;
    private String mUrl;
    private String mImageUrl;

    public void setShareType(int shareType) {
        mShareType = shareType;
    }

    public int getShareType() {
        return mShareType;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
