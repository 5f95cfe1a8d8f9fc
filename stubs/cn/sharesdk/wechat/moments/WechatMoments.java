// Stand-in for MobTech ShareSDK's WechatMoments platform
// (cn.sharesdk.wechat.moments.WechatMoments);
// see cn.sharesdk.framework.Platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments() {
        super(NAME);
    }
}
