// Stand-in for the JShare SDK's Platform (not served by any registry): names the platform a
// listener call is about, and holds the action and share type codes.
package cn.jiguang.share.android.api;

public final class Platform {

    public static final int ACTION_AUTHORIZE = 1;
    public static final int ACTION_REMOVE_AUTHORIZE = 7;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_WEBPAGE = 3;

    private final String mName;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
