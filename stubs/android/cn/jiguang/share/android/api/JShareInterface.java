// Stand-in for the JShare SDK's JShareInterface (not served by any registry): no QQ, Weibo or
// WeChat app is reached. authorize, removeAuthorize and share succeed at once and call the given
// listener synchronously on the caller's thread. The openid handed out per platform and the
// last share are kept in static fields that tests can set and read.
package cn.jiguang.share.android.api;

import android.content.Context;

import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.weibo.SinaWeibo;

import java.util.HashMap;
import java.util.Map;

public final class JShareInterface {

    private static final Map<String, String> sOpenIds = new HashMap<>();
    private static String sLastSharePlatformName;
    private static ShareParams sLastShareParams;

    private JShareInterface() {
    }

    public static void init(Context context) {
    }

    /**
     * True for QQ and SinaWeibo, the platforms the stand-in can sign in with.
     */
    public static boolean isSupportAuthorize(String platformName) {
        return QQ.Name.equals(platformName) || SinaWeibo.Name.equals(platformName);
    }

    /**
     * Calls listener.onComplete with ACTION_AUTHORIZE and an AccessTokenInfo holding the openid
     * kept for the platform; an unsupported platform gets onError instead.
     */
    public static void authorize(String platformName, AuthListener listener) {
        Platform platform = new Platform(platformName);
        if (!isSupportAuthorize(platformName)) {
            if (listener != null) {
                listener.onError(platform, Platform.ACTION_AUTHORIZE, -1,
                        new UnsupportedOperationException("not supported: " + platformName));
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(platform, Platform.ACTION_AUTHORIZE,
                    new AccessTokenInfo(getStandInOpenId(platformName)));
        }
    }

    /**
     * Calls listener.onComplete with ACTION_REMOVE_AUTHORIZE and no data.
     */
    public static void removeAuthorize(String platformName, AuthListener listener) {
        if (listener != null) {
            listener.onComplete(new Platform(platformName), Platform.ACTION_REMOVE_AUTHORIZE, null);
        }
    }

    /**
     * Keeps the platform and params, then calls listener.onComplete with ACTION_SHARE.
     */
    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        sLastSharePlatformName = platformName;
        sLastShareParams = params;
        if (listener != null) {
            listener.onComplete(new Platform(platformName), Platform.ACTION_SHARE, new HashMap<>());
        }
    }

    // Set and read by tests.

    /**
     * The openid that authorize hands out for the platform; null restores the default
     * "standin-&lt;platformName&gt;-openid".
     */
    public static void setStandInOpenId(String platformName, String openid) {
        if (openid == null) {
            sOpenIds.remove(platformName);
        } else {
            sOpenIds.put(platformName, openid);
        }
    }

    public static String getStandInOpenId(String platformName) {
        String openid = sOpenIds.get(platformName);
        return openid != null ? openid : "standin-" + platformName + "-openid";
    }

    public static String getLastSharePlatformName() {
        return sLastSharePlatformName;
    }

    public static ShareParams getLastShareParams() {
        return sLastShareParams;
    }

    /**
     * Forgets all kept state, for test isolation.
     */
    public static void resetStandIn() {
        sOpenIds.clear();
        sLastSharePlatformName = null;
        sLastShareParams = null;
    }
}
