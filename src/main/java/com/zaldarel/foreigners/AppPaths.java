package com.zaldarel.foreigners;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files: the "concept" folder of the external storage, where Mp3Recorder
 * also writes its recordings. The directory paths end with a separator.
 */
public class AppPaths {
    static final String ROOT = Environment.getExternalStorageDirectory() + "/concept/";

    /** Sentence audio, named by the MD5 of its URL. */
    public static final String AUDIO_DIR = ROOT + "sentence_audio/";

    public static final String COURSE_DIR = ROOT + "course/";

    public static final String DOWNLOAD_DIR = ROOT + "download/";

    public static final String IMAGE_DIR = ROOT + "image/";

    /** The read-aloud recordings (Mp3Recorder's "concept/audio"), without a final separator. */
    public static final String audioDir = ROOT + "audio";

    /**
     * The folder of that name (such as "/image/") under the app's folder, made if missing.
     */
    public static String getDirPath(Context context, String dir) {
        File file = new File(ROOT + dir);
        file.mkdirs();
        return file.getPath() + File.separator;
    }

    /**
     * Buying VIP asks a user without a name to sign in first.
     */
    public static boolean isLoginRequired() {
        return true;
    }
}
