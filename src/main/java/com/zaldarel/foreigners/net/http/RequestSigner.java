/*
 * Builds a request signature. A millisecond timestamp t is added to the given map, the path plus
 * every sorted name and value is hashed with a fixed suffix, and a new map holding only sign and t
 * is returned.
 */
package com.zaldarel.foreigners.net.http;

import android.text.TextUtils;

import com.zaldarel.foreigners.util.Md5Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestSigner {

    public static Map<String, String> signParams(String path, Map<String, String> params) {
        String timestamp = System.currentTimeMillis() + "";
        // t enters the caller's map before sorting, so it is signed too. Path /a with {x=1} and
        // t=1000 sorts to [t, x] and hashes "/at1000x1" followed by the suffix.
        params.put("t", timestamp);

        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);

        // Signed text: path, then each sorted name and decoded value, then the salt
        StringBuilder sb = new StringBuilder(path);
        for (String name : keys) {
            String value = params.get(name);
            sb.append(name).append(value == null ? "" : URLDecoder.decode(value));
        }
        sb.append("salt");

        Map<String, String> map = new HashMap<String, String>();
        String sign = Md5Utils.md5(sb.toString());
        // If the digest is empty, the result holds only t.
        if (!TextUtils.isEmpty(sign)) {
            // Only the first four characters of the digest are sent
            map.put("sign", sign.length() > 4 ? sign.substring(0, 4) : sign);
        }
        map.put("t", timestamp);

        return map;
    }

}
