/*
 * Names the four ShareSDK platforms the share code uses, taken from each platform class's NAME so
 * they match what ShareSDK.getPlatform looks up.
 */
package com.zaldarel.foreigners.share;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享平台
 */
public class SharePlatforms {
    public static final String QQ_PLATFORM = QQ.NAME;
    public static final String QZONE_PLATFORM = QZone.NAME;
    public static final String WECHAT_PLATFORM = Wechat.NAME;
    public static final String MOMENTS_PLATFORM = WechatMoments.NAME;
}
