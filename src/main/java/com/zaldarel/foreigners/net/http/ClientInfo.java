/*
 * Supplies client identity values: a header-safe user agent, the channel and uuid read through
 * DeviceInfo, and fixed tags. appendCommonParams joins several of these values into a query
 * string.
 */
package com.zaldarel.foreigners.net.http;

import android.os.Build;
import android.webkit.WebSettings;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.util.DeviceInfo;

public class ClientInfo {
    
    /**
     * Uses the WebView default user agent on API 17 and up, and falls back to the http.agent
     * system property if that call throws or the platform is older.
     */
    public static String getUserAgent() {
        String userAgent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(ForeignersApp.context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // Characters outside printable ASCII are written as \\uXXXX escapes
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String getChannel(){
        return DeviceInfo.getChannel(ForeignersApp.context);
    }

    public static String appendCommonParams(String url) {
        if ("".equals(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("os=").append(Build.VERSION.RELEASE);
        sb.append("&ver=").append("1.0");
        sb.append("&client=").append("Android");
        sb.append("&appname=").append("concept");
        sb.append("&market=").append(getMarket());
        sb.append("&uuid=").append(getUuid());
        if (url.contains("?")) {
            return url + "&" + sb.toString();
        } else {
            return url + "?" + sb.toString();
        }
    }

    public static String getUuid() {
        return DeviceInfo.getUuid(ForeignersApp.context);
    }

    public static String getClientTag() {
        return "concept-android-1.0";
    }

    public static String getMarket() {
        return "vivo";
    }
}
