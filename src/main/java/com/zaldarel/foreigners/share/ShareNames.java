/*
 * Re-exports the ShareSDK platform name constants for QQ, QZone, WeChat and WeChat Moments, so
 * callers can pass them to ShareUtils or PlatformAuth without importing SDK classes.
 */
package com.zaldarel.foreigners.share;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareNames {
    public static final String QQ_NAME = QQ.NAME;
    public static final String QZONE_NAME = QZone.NAME;
    public static final String WECHAT_NAME = Wechat.NAME;
    public static final String WECHAT_MOMENTS_NAME = WechatMoments.NAME;
}
