/*
 * Base64-encodes a string's default-charset bytes as one unbroken line, with no line breaks.
 */
package com.zaldarel.foreigners.util;

import android.util.Base64;

public class Base64Utils {

    public static String encode(String data){
        return Base64.encodeToString(data.getBytes(),Base64.NO_WRAP);
    }
}
