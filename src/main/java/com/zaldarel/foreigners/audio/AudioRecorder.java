package com.zaldarel.foreigners.audio;

import android.os.Environment;

/**
 * Mp3Recorder for callers that name the folder by its full path, as AppPaths gives it, where
 * Mp3Recorder takes it under the external storage folder.
 */
public class AudioRecorder extends Mp3Recorder {

    public void start(boolean splitFile, String dir, String fileName, AudioRecordCallback callback) {
        String root = Environment.getExternalStorageDirectory().getPath();
        super.start(splitFile, dir.startsWith(root) ? dir.substring(root.length()) : dir, fileName, callback);
    }
}
