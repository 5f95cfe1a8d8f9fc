package com.zaldarel.foreigners.net.http;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The digest requests are signed with: MD5 of the UTF-8 text as 32 lower-case hex characters.
 */
public class StringDigest {

    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
