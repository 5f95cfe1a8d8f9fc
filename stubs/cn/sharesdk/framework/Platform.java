// Stand-in for MobTech ShareSDK (cn.sharesdk.framework.Platform and Platform.ShareParams): no QQ or
// WeChat client or service is here. A share completes at once back to the listener; a sign-in
// (showUser) signs in this device's account (PlatformDb) and completes back to the listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_WXMINIPROGRAM = 11;

    // Action codes passed to the listener.
    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Whether a client app or the web page signs in makes no difference here.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.signOut();
    }

    /**
     * Signs in first when no account is signed in, then answers with the account's details.
     */
    public void showUser(String account) {
        if (!db.isValid()) {
            db.signIn(name);
        }
        if (listener != null) {
            HashMap<String, Object> user = new HashMap<>();
            user.put("id", db.getUserId());
            user.put("nickname", db.getUserName());
            listener.onComplete(this, ACTION_USER_INFOR, user);
        }
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    public static class ShareParams {

        private final HashMap<String, Object> values = new HashMap<>();

        public void set(String key, Object value) {
            values.put(key, value);
        }

        /**
         * Returns null for a key never set.
         */
        public <T> T get(String key, Class<T> type) {
            return type.cast(values.get(key));
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            set("titleUrl", titleUrl);
        }

        public void setText(String text) {
            set("text", text);
        }

        public void setImagePath(String imagePath) {
            set("imagePath", imagePath);
        }

        public String getImagePath() {
            return get("imagePath", String.class);
        }

        public void setUrl(String url) {
            set("url", url);
        }

        public String getUrl() {
            return get("url", String.class);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }

        public void setWxUserName(String userName) {
            set("wxUserName", userName);
        }

        public void setWxPath(String path) {
            set("wxPath", path);
        }

        public void setWxMiniProgramType(int type) {
            set("wxMiniProgramType", type);
        }

        public void setWxWithShareTicket(boolean withShareTicket) {
            set("wxWithShareTicket", withShareTicket);
        }
    }
}
