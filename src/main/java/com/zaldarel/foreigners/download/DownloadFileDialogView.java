/*
 * Shows a download-progress view inside a dialog and saves a video with FileDownloader into the
 * public DCIM/Camera folder as word_id.mp4. setDialog has to be called before downloadVideo,
 * because the error and completed callbacks cancel that dialog. Progress updates the bar and a
 * percentage label. On completion the file is passed to MediaScannerConnection so media apps can
 * list it, then the dialog closes and a toast names the folder.
 */
package com.zaldarel.foreigners.download;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.Toasts;

public class DownloadFileDialogView extends RelativeLayout {

    /**
     * Used both in the save path and in the success toast, so the message names the folder
     * actually written.
     */
    private final String albumDir = "Camera";
    private Context context;
    private View contentView;
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView progressText;

    public DownloadFileDialogView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // Inflated with a null parent and then added to this layout, so the dialog's content lives
        // inside this view.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_download_file, null);
        progressBar = (ProgressBar) contentView.findViewById(R.id.download_progress);
        progressText = (TextView) contentView.findViewById(R.id.download_progress_text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(contentView, layoutParams);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void downloadVideo(String url, String word, String id) {
        FileDownloader.getImpl().create(url)
                .setPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + albumDir + "/" + word + "_" + id + ".mp4")
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        dialog.cancel();
                        Toasts.show("视频保存失败");
                    }

                    @Override
                    protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // long arithmetic keeps large files from overflowing the percentage
                        int progress = (int) (soFarBytes * 100L / totalBytes);
                        progressBar.setProgress(progress);
                        progressText.setText(progress + "%");
                    }

                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        // The scan runs before the dialog closes. The null MIME types and callback
                        // let the scanner infer the type from the file and report nothing back.
                        scanMediaFile(task.getTargetFilePath());
                        dialog.cancel();
                        Toasts.show("视频已保存至DCIM/" + albumDir + "文件夹");
                    }
                })
                .start();
    }

    /**
     * 扫描指定文件
     */
    private void scanMediaFile(String path) {
        MediaScannerConnection.scanFile(context,
                new String[]{path}, null,
                null);
    }


}
