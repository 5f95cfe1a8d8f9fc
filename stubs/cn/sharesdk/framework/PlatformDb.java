// Stand-in for MobTech ShareSDK (cn.sharesdk.framework.PlatformDb): the signed-in account of one
// platform. There is no QQ or WeChat service here, so the account is this device's own: its id,
// name and token are derived from the platform name and the device build, the same on every
// sign-in. The platform tells no gender and no avatar.
package cn.sharesdk.framework;

import android.os.Build;

import java.nio.charset.Charset;
import java.util.UUID;

public class PlatformDb {

    private String userId;
    private String userName;
    private String token;

    void signIn(String platformName) {
        userId = derive(platformName + "/" + Build.FINGERPRINT);
        userName = Build.MODEL;
        token = derive(userId + "/token");
    }

    void signOut() {
        userId = null;
        userName = null;
        token = null;
    }

    boolean isValid() {
        return userId != null;
    }

    private static String derive(String seed) {
        byte[] bytes = seed.getBytes(Charset.forName("UTF-8"));
        return UUID.nameUUIDFromBytes(bytes).toString().replace("-", "");
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getUserGender() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
