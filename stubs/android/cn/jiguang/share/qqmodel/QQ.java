// Stand-in for the JShare SDK's QQ platform (not served by any registry): its name only.
package cn.jiguang.share.qqmodel;

public final class QQ {

    public static final String Name = "QQ";

    private QQ() {
    }
}
