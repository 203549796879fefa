// Stand-in for the JShare SDK's BaseResponseInfo (not served by any registry): the data passed to
// AuthListener.onComplete.
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
}
