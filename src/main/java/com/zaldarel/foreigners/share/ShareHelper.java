/*
 * Builds share payloads and sends them through ShareSDK. The ShareContent factories fill in title,
 * links, image path and a numeric type. share then copies that type into the "type" key and either
 * sends to a fixed platform or opens ShareManager's chooser. The Platform.ShareParams builders
 * serve DialogShareView and set "type" directly. shareTo sends to a platform and then reports
 * types 1 and 2 to the backend. The "type" key is what links a payload to both that report and the
 * dialog's analytics event.
 */
package com.zaldarel.foreigners.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import android.content.Context;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.Md5Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

public class ShareHelper {

    /**
     * The app's page, picked by the user in the share dialog.
     */
    public static ShareContent create() {
        ShareContent content = new ShareContent();
        content.setTitle("全网最火单词记忆法");
        content.setTitleUrl("http://api.vocab.example/");
        content.setUrl("http://api.vocab.example/");
        return content;
    }

    /**
     * A WeChat class join code.
     */
    public static ShareContent createContent(String joinCode) {
        // Starts from create, so the default title and both links stay, with only the text added.
        ShareContent content = create();
        content.setText(joinCode);
        return content;
    }

    /**
     * A word's page with the image at imageUrl, reported as a word share (videoType, the word video
     * it comes from, is not part of the page).
     */
    public static ShareContent createShareContent(Context context, String wordId, String wordName, String videoType, String imageUrl) {
        WordTable word = new WordTable();
        word.word_id = wordId;
        word.name = wordName;
        ShareContent content = create();
        content.setTitle("我刚和外教学会了单词" + wordName);
        // The page name is the MD5 of the word id followed by "share", so one word always maps to
        // one page. For example, id "42" hashes "42share".
        String shareUrl = "http://api.vocab.example/land/" + Md5Utils.md5(wordId + "share") + ".html";
        content.setTitleUrl(shareUrl);
        content.setUrl(shareUrl);
        // This is the local cache location for imageUrl and may not exist yet; DialogShareView's
        // platform buttons refuse to send if the file is absent.
        content.setImagePath(ImageLoader.getCachePath(context, imageUrl));
        content.set("word", word);
        // Type 1 makes reportShare send a word share, which relies on the "word" entry set above.
        content.type = 1;
        return content;
    }

    /**
     * The WeChat mini program page that asks a friend to pay the order, with the image.
     */
    public static ShareContent createShareContent(Context context, File image, String orderId, String userId, String productId, long expireTime) {
        // Built from scratch rather than from create, so it has no title or title link.
        ShareContent content = new ShareContent();
        content.setText("帮我充个会员吧");
        content.setUrl("http://api.vocab.example/");
        content.setImagePath(image.getPath());
        // With userId "u1", productId "p2", expireTime 1700 and orderId "o3", the path becomes
        // pages/index/index?user_id=u1&product_id=p2&create_time=1700&order_id=o3; expireTime
        // fills the create_time field.
        content.setWxPath(String.format("pages/index/index?user_id=%s&product_id=%s&create_time=%s&order_id=%s", userId, productId, expireTime + "", orderId));
        content.setWxMiniProgramType(0);
        content.setWxWithShareTicket(true);
        // A preset platform makes share send straight to WeChat without showing the chooser.
        content.platform = getPlatform(SharePlatforms.WECHAT_PLATFORM);
        content.shareType = ShareContent.TYPE_MINI_PROGRAM;
        return content;
    }

    /**
     * The image of a day's study, reported with that day (yyyy-MM-dd).
     */
    public static ShareContent buildShareContent(Context context, File image, String date) {
        ShareContent content = new ShareContent();
        content.setImagePath(image.getPath());
        content.shareType = ShareContent.TYPE_IMAGE;
        // Type 2 makes reportShare report a study completion using "share_date".
        content.type = 2;
        if (date != null) {
            // Dashes are stripped, so yyyy-MM-dd becomes yyyyMMdd. With a null date the key is
            // absent, and the report passes null.
            content.set("share_date", date.replaceAll("-", ""));
        }
        return content;
    }

    public static Platform getPlatform(String name) {
        return ShareSDK.getPlatform(name);
    }

    /**
     * A WeChat class code goes to WeChat; other content goes to its platform, or to the share
     * dialog when it has none.
     */
    public static void share(Context context, ShareContent content) {
        // reportShare and DialogShareView read the type from this key, not from the field, so it
        // must be copied before sending.
        content.set("type", content.type);
        // A class code is always sent to WeChat as a web page, replacing any platform already set.
        if (content.shareType == ShareContent.TYPE_WECHAT_CLASS) {
            content.platform = getPlatform(SharePlatforms.WECHAT_PLATFORM);
            content.setShareType(ShareContent.TYPE_WEBPAGE);
        } else {
            content.setShareType(content.shareType);
        }
        if (content.platform != null) {
            shareTo(content.platform.getName(), content);
        } else {
            ShareManager.share(context, content);
        }
    }

    /**
     * Type 3 gets a dialog analytics event but no backend report.
     */
    public static Platform.ShareParams createImageParams(String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setImagePath(url);
        params.setShareType(Platform.SHARE_IMAGE);
        params.set("type", 3);
        return params;
    }

    /**
     * isAssist only changes the path prefix; the MD5 page name stays the same.
     */
    public static Platform.ShareParams createWordShareParams(WordTable word, int learnedCount, boolean isAssist) {
        String shareUrl = "http://api.vocab.example/land/" + Md5Utils.md5(word.word_id + "share") + ".html";
        if (isAssist) {
            shareUrl = "http://api.vocab.example/assist/land/" + Md5Utils.md5(word.word_id + "share") + ".html";
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle("我刚和外教学会了单词" + word.name + "，一口气学会了" + learnedCount + "个单词");
        params.setTitleUrl(shareUrl);
        params.setText("全网最火单词记忆法");
        // Without sentences no image path is set, and DialogShareView's platform buttons then
        // refuse to share.
        if (word.sentences != null && word.sentences.size() > 0) {
            params.setImagePath(ImageLoader.getCachePath(ForeignersApp.instance, word.sentences.get(0).thumbnailurl));
        }
        params.setUrl(shareUrl);
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.set("type", 1);
        params.set("word", word);
        return params;
    }

    public static Platform.ShareParams createCompleteImageParams(String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setImagePath(url);
        params.setShareType(Platform.SHARE_IMAGE);
        params.set("type", 2);
        return params;
    }

    public static void shareTo(String platformTo, Platform.ShareParams shareParams) {
        shareTo(platformTo, shareParams, null);
    }

    /**
     * When no listener is given, an empty one is installed, which replaces any listener left on
     * the shared platform object.
     */
    public static void shareTo(String platformTo, Platform.ShareParams shareParams, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(platformTo);
        if (listener != null) {
            platform.setPlatformActionListener(listener);
        } else {
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
        }
        platform.share(shareParams);
        // The report is sent right after platform.share is called, without waiting for the
        // listener's outcome.
        reportShare(platformTo, shareParams);
    }

    private static void reportShare(String platformTo, Platform.ShareParams shareParams) {
        // Only types 1 and 2 build a request; type 1 without a "word" entry returns with no
        // report.
        int type = shareParams.get("type", Integer.class);
        Observable<RespData> kv = null;
        if (type == 1) {
            WordTable word = shareParams.get("word", WordTable.class);
            if (word == null) return;
            kv = ForeignersApiService.INSTANCE.reportShareWord(platformTo, word.word_id);
        } else if (type == 2) {
            kv = ForeignersApiService.INSTANCE.reportStudyComplete(platformTo, shareParams.get("share_date", String.class));
        }
        if (kv != null) {
            // The request runs on the IO scheduler and delivers on the main thread; every response
            // and error is ignored.
            kv.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(RespData resp) {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
