/*
 * Drives third-party login through ShareSDK. authorize clears any stored authorization for the
 * named platform, installs a listener, then asks the platform for the current user's profile. On
 * success the listener builds a flat string map from the platform's stored account data, saves it
 * through UserInfoStore and passes it to the AuthCallback. Errors and cancels are only forwarded.
 * clearAccount drops a stored authorization without starting a new one.
 */
package com.zaldarel.foreigners.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.zaldarel.foreigners.util.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台授权工具类
 */

public class PlatformAuth {

    public static void authorize(String platformName, final AuthCallback callback) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.SSOSetting(false);//回到本地授权
        // Removing a still-valid account first forces a fresh authorization on every call instead
        // of reusing the cached token.
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The whole block sits inside this check, including the UserInfoStore save, so a
                // null callback leaves nothing stored.
                if(callback!=null){
                    Map<String,String> map=new HashMap<>();
                    // Any platform other than QQ is keyed as weixin_uid.
                    if(QQ.NAME.equals(platform.getName())){
                        map.put("qq_uid",platform.getDb().getUserId());
                    }else{
                        map.put("weixin_uid",platform.getDb().getUserId());

                    }
                    map.put("nickname",platform.getDb().getUserName());
                    String gender= platform.getDb().getUserGender();
                    gender="".equals(gender)?"1":
                            ("".equals(gender)?"2":"0");
                    map.put("access_token",platform.getDb().getToken());
                    map.put("",gender);
                    map.put("header",platform.getDb().getUserIcon());
                    // The map is saved before onSuccess runs, so the callback can already read the
                    // stored login.
                    UserInfoStore.saveLoginInfo(map);
                    callback.onSuccess(map);
                }

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if(callback!=null){
                    callback.onError2();
                }

            }

            @Override
            public void onCancel(Platform platform, int i) {
                if(callback!=null){
                    callback.onCancel2();
                }

            }
        });
        // This starts the request whose outcome reaches the listener set above; passing null asks
        // for the authorized account's own profile.
        platform.showUser(null);
    }

    public static void clearAccount(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        if (platform.isAuthValid()) {
            platform.removeAccount(true);
        }
    }

    public interface AuthCallback {
        void onSuccess(Map<String,String> map);
        void  onError2();
        void onCancel2();
    }
}
