package cn.galleno.oa.wxapi;

import cn.jiguang.share.wechat.WeChatHandleActivity;

/**
 * 微信分享回调
 */
public final class WXEntryActivity extends WeChatHandleActivity {
}
