// Stand-in for the JShare SDK's ShareParams (not served by any registry): keeps what is to be
// shared.
package cn.jiguang.share.android.api;

public final class ShareParams {

    private String mTitle;
    private String mUrl;

    public void setShareType(int shareType) {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setText(String text) {
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setImageUrl(String imageUrl) {
    }
}
