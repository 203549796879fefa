// Stand-in for the JShare SDK's Wechat platform (not served by any registry): its name only.
package cn.jiguang.share.wechat;

public final class Wechat {

    public static final String Name = "Wechat";

    private Wechat() {
    }
}
