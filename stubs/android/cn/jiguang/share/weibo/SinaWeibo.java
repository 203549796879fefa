// Stand-in for the JShare SDK's SinaWeibo platform (not served by any registry): its name only.
package cn.jiguang.share.weibo;

public final class SinaWeibo {

    public static final String Name = "SinaWeibo";

    private SinaWeibo() {
    }
}
