package com.zaldarel.foreigners.share;

import cn.sharesdk.framework.Platform;

/**
 * Share params as the screens build them with ShareHelper. ShareHelper.share sends them to
 * platform, or, with no platform, lets the user pick one in the share dialog. type is the report
 * kind (1 word page, 2 study-complete image, 3 plain share), shareType how the content goes out,
 * userFrom the screen the share starts from.
 */
public class ShareContent extends Platform.ShareParams {

    public static final int TYPE_DEFAULT = 3;
    public static final int TYPE_IMAGE = Platform.SHARE_IMAGE;
    public static final int TYPE_WEBPAGE = Platform.SHARE_WEBPAGE;
    public static final int TYPE_MINI_PROGRAM = Platform.SHARE_WXMINIPROGRAM;
    /**
     * A WeChat class join code: sent to WeChat as a page with the code.
     */
    public static final int TYPE_WECHAT_CLASS = 100;
    public static final int USER_FROM_7 = 7;

    public Platform platform;
    public int type = TYPE_DEFAULT;
    public int shareType = TYPE_WEBPAGE;
    public int userFrom;
}
