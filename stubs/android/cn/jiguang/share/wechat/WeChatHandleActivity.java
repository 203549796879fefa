// Stand-in for the JShare SDK's WeChatHandleActivity (not served by any registry): the app's
// wxapi.WXEntryActivity extends it as WeChat's callback target. No WeChat app answers here, so it
// has nothing to handle and finishes at once.
package cn.jiguang.share.wechat;

import android.app.Activity;
import android.os.Bundle;

public class WeChatHandleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
