package com.zaldarel.foreigners.ad;

import android.app.Activity;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.zaldarel.foreigners.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user before an ad downloads an app: DOWNLOAD_CONFIRM_LISTENER shows
 * DownloadConfirmDialog, which loads the app's details from the ad's info address and reports the
 * choice to the ad SDK's callback.
 */
public class AdDownloadConfirm {

    public static final DownloadConfirmListener DOWNLOAD_CONFIRM_LISTENER =
            new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String infoUrl,
                                      DownloadConfirmCallBack callBack) {
            // resType=api asks the info address for JSON instead of a web page.
            new DownloadConfirmDialog(activity, R.style.common_dialog_style,
                    infoUrl + "&resType=api", callBack).show();
        }
    };

    public static class AppInfo {
        public String iconUrl;
        public String name;
        public String version;
        public String author;
        public List<String> permissions = new ArrayList<>();
        public String privacyUrl;
    }

    /**
     * Reads the details from {"ret": 0, "data": {"iconUrl", "appName", "versionName",
     * "authorName", "permissions": [...], "privacyAgreement"}}. Returns null for null content,
     * content that is not such JSON, a non-zero ret or no data.
     */
    public static AppInfo parseAppInfo(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            if (root.getInt("ret") != 0 || data == null) {
                return null;
            }
            AppInfo info = new AppInfo();
            info.iconUrl = data.optString("iconUrl");
            info.name = data.optString("appName");
            info.version = data.optString("versionName");
            info.author = data.optString("authorName");
            info.privacyUrl = data.optString("privacyAgreement");
            JSONArray permissions = data.optJSONArray("permissions");
            if (permissions != null) {
                for (int n = 0; n < permissions.length(); n++) {
                    info.permissions.add(permissions.getString(n));
                }
            }
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
