/*
 * Logs a user in through a ShareSDK platform and turns the platform's stored account data into a
 * flat string map for the caller. login first clears any valid authorization, then installs its
 * listener, then requests the user info. The callback is optional, and each outcome calls one of
 * its three methods. logout only removes an authorization that is still valid.
 */
package com.zaldarel.foreigners.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.zaldarel.foreigners.util.MapUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ、微信登陆
 */
public class ThirdPartyLogin {

    public interface LoginCallback {
        void onSuccess(Map<String, String> result);

        void onFailure();

        void onCancel();
    }

    public static void login(String platfrom, final LoginCallback callback) {
        Platform plat = ShareSDK.getPlatform(platfrom);
        plat.SSOSetting(false);  //设置false表示使用SSO授权方式
        // Removing a valid account forces a fresh authorization, so the result reflects the
        // account chosen now.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (callback != null) {
                    Map<String, String> loginParams = new HashMap<>();
                    // Every platform other than QQ is keyed as weixin_uid.
                    if (QQ.NAME.equals(platform.getName())) {
                        loginParams.put("qq_uid", platform.getDb().getUserId());
                    } else {
                        loginParams.put("weixin_uid", platform.getDb().getUserId());
                    }
                    loginParams.put("nickname", platform.getDb().getUserName());
                    String userGender = platform.getDb().getUserGender();
                    // Gender "m" maps to "1" and "f" to "2"; anything else, including null, stays
                    // "0".
                    String sex = "0";
                    if ("m".equals(userGender)) {
                        sex = "1";
                    } else if ("f".equals(userGender)) {
                        sex = "2";
                    }
                    loginParams.put("access_token", platform.getDb().getToken());
                    loginParams.put("sex", sex);
                    loginParams.put("header", platform.getDb().getUserIcon());
                    MapUtils.removeEmptyValues(loginParams);
                    callback.onSuccess(loginParams);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // The listener has to be in place before this call, because the result of the request
        // started here arrives only through it.
        plat.showUser(null);
    }

    public static void logout(String platform) {
        Platform plat = ShareSDK.getPlatform(platform);
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
    }
}
