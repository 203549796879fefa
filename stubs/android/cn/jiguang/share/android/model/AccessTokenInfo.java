// Stand-in for the JShare SDK's AccessTokenInfo (not served by any registry): the result of a
// finished authorize, holding the user's openid on that platform.
package cn.jiguang.share.android.model;

public class AccessTokenInfo extends BaseResponseInfo {

    private final String mOpenid;

    public AccessTokenInfo(String openid) {
        mOpenid = openid;
    }

    public String getOpenid() {
        return mOpenid;
    }
}
