/*
 * readFile sizes one buffer from the file's length and reads into it until it is full or the
 * stream ends. writeFile truncates the file and writes the whole string. Both close their stream
 * through close, which discards any error from closing.
 */
package com.zaldarel.foreigners.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Whole-file text in UTF-8.
 */
public class FileUtils {

    /**
     * "" when the file is missing or unreadable.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        // The length is taken once, so a file that grows while it is being read is cut at the size
        // seen here.
        byte[] data = new byte[(int) file.length()];
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            int read = 0;
            // read may return fewer bytes than asked, hence the loop. If the file shrank, -1 ends
            // the loop early and only the bytes actually read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, Charset.forName("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * Replaces the file's content, creating its directory when needed.
     */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        // getParentFile is null for a bare name such as "a.txt", which is then written relative to
        // the working directory.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            // Opening the stream truncates the file, so a write that fails can leave it empty or
            // partial.
            out = new FileOutputStream(file);
            out.write(content.getBytes(Charset.forName("UTF-8")));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
