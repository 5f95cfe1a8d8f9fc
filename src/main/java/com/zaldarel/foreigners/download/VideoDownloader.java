package com.zaldarel.foreigners.download;

import android.app.Dialog;
import android.content.Context;

import com.zaldarel.foreigners.R;

/**
 * Saves a video to the phone's album as word_id.mp4, showing its progress in a dialog that closes
 * when the file is saved.
 */
public class VideoDownloader {

    public static void download(Context context, String url, String word, String id) {
        Dialog dialog = new Dialog(context, R.style.common_dialog_style);
        DownloadFileDialogView view = new DownloadFileDialogView(context);
        view.setDialog(dialog);
        dialog.setContentView(view);
        dialog.show();
        view.downloadVideo(url, word, id);
    }
}
