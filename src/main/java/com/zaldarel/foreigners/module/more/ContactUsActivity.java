/*
 * Shows a contact image fetched from the server and lets the user save it to the device gallery,
 * then offers to open an external messaging app to scan it. initData requests the image URL and,
 * on a response with code 1, deletes the file left by an earlier save and loads the URL into the
 * image view. The save button downloads the same URL to a fixed file under AppPaths.IMAGE_DIR. The
 * request's subscription is held in disposables, which onDestroy disposes.
 */
package com.zaldarel.foreigners.module.more;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.AppPaths;
import com.zaldarel.foreigners.base.BaseActivity;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.ContactImageRespData;
import com.zaldarel.foreigners.util.Toasts;
import com.zaldarel.foreigners.widget.TitleView;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class ContactUsActivity extends BaseActivity {
    private TitleView titleView;

    private ImageView contactImageView;

    /**
     * URL from the last accepted response; the save button downloads from it, and it stays null
     * until that response arrives.
     */
    private String imageUrl;

    private TextView saveButton;

    /**
     * Created in initData and disposed in onDestroy.
     */
    protected CompositeDisposable disposables;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }

    @Override
    public void initData() {
        disposables = new CompositeDisposable();

        ForeignersApiService.INSTANCE
                .contactImage()
                .subscribe(new Observer<ContactImageRespData>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.add(disposable);
                    }

                    @Override
                    public void onNext(ContactImageRespData respData) {
                        handleContactImage(respData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toasts.show("二维码加载失败");
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void handleContactImage(ContactImageRespData respData) {
                        // A missing response or any code other than 1 is ignored without a
                        // message; only a request error shows the failure toast.
                        if (null == respData || respData.code != 1) {
                            return;
                        }

                        imageUrl = respData.image;

                        // Deleting here means the only file at this path afterwards is one the
                        // user saves from this screen.
                        File oldFile = new File(AppPaths.IMAGE_DIR + "weichat_public.jpg");
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }

                        ImageLoader.load(activity, imageUrl, contactImageView);
                    }
                });
    }

    @Override
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitleCenterContent(getString(R.string.profile_contact_us));
    }

    @Override
    public void initListeners() {
        // contactImageView is looked up here rather than in initViews; handleContactImage loads
        // into it once the response arrives.
        contactImageView = (ImageView) findViewById(R.id.contact_us_image);
        saveButton = (TextView) findViewById(R.id.contact_us_save);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.contact_us_save:
                // The loading dialog is closed in both the completed and the error callback.
                loadingDialog.show();

                FileDownloader.getImpl()
                        .create(imageUrl)
                        .setPath(AppPaths.IMAGE_DIR + "weichat_public.jpg")
                        .setListener(new FileDownloadSampleListener() {
                            @Override
                            protected void completed(BaseDownloadTask task) {
                                loadingDialog.cancel();

                                // Rebuilds the file from the path the download was given; the
                                // media scanner broadcast makes the saved image show up in the
                                // gallery.
                                File weChatFile = new File(AppPaths.IMAGE_DIR + "weichat_public.jpg");
                                Uri imgUri = Uri.fromFile(weChatFile);
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imgUri));

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ContactUsActivity.this);
                                alertDialog.setMessage("保存成功！打开微信—>点击右上角\"+\"->扫一扫，选择相册中二维码，即可添加成功！");
                                alertDialog.setPositiveButton("打开微信", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openWeChat();
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                loadingDialog.cancel();
                                Toasts.show("二维码保存失败");
                            }
                        })
                        .start();

                break;
        }
    }

    /**
     * Starts the app's launcher activity by explicit component with FLAG_ACTIVITY_NEW_TASK, so it
     * opens in its own task; when the package is absent a toast is shown instead.
     */
    private void openWeChat() {
        if (isAppInstalled(this, "com.tencent.mm")) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } else {
            Toasts.show("本机未安装微信应用");
        }
    }

    /**
     * Returns false for a null or empty name without asking the package manager; otherwise true
     * when getApplicationInfo finds the package and false when it throws NameNotFoundException.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        if (null == packagename || "".equals(packagename)) {
            return false;
        }

        try {
            context.getPackageManager()
                    .getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
