package com.zaldarel.foreigners.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.HashUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Builds share params and sends shares. The custom "type" key picks the analytics and server
 * report: 1 word page, 2 study-complete image, 3 plain image.
 */
public class ShareHelper {

    public static Platform.ShareParams createImageParams(String url) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setImagePath(url);
        params.setShareType(Platform.SHARE_IMAGE);
        params.set("type", 3);
        return params;
    }

    public static Platform.ShareParams createWordShareParams(WordTable word, int learnedCount, boolean isAssist) {
        // Link path is a hash of word_id followed by "share", so word_id 42 hashes "42share".
        // Assist shares use a separate path with the same hash.
        String shareUrl = "http://api.vocab.example/land/" + HashUtils.hash(word.word_id + "share") + ".html";
        if (isAssist) {
            shareUrl = "http://api.vocab.example/assist/land/" + HashUtils.hash(word.word_id + "share") + ".html";
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle("我刚和外教学会了单词" + word.name + "，一口气学会了" + learnedCount + "个单词");
        params.setTitleUrl(shareUrl);
        params.setText("全网最火单词记忆法");
        // Without sentences no image path is set, so the platform buttons in DialogShareView
        // refuse to share.
        if (word.sentences != null && word.sentences.size() > 0) {
            params.setImagePath(ImageLoader.getImagePath(ForeignersApp.instance, word.sentences.get(0).thumbnailurl));
        }
        params.setUrl(shareUrl);
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.set("type", 1);
        // Kept for the share report and for saving and copying the example sentence.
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
     * A null listener means any listener set earlier on this platform is replaced by one that
     * ignores results.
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
        // The report goes out right after the share starts, whether or not the user completes it.
        reportShare(platformTo, shareParams);
    }

    private static void reportShare(String platformTo, Platform.ShareParams shareParams) {
        // Unboxing throws if "type" is missing, so params should come from the create methods
        // here.
        int type = shareParams.get("type", Integer.class);
        Observable<RespData> kv = null;
        if (type == 1) {
            WordTable word = shareParams.get("word", WordTable.class);
            if (word == null) return;
            kv = ForeignersApiService.INSTANCE.reportShareWord(platformTo, word.word_id);
        } else if (type == 2) {
            kv = ForeignersApiService.INSTANCE.reportStudyComplete(platformTo);
        }
        if (kv != null) {
            // The request runs off the main thread. Responses and errors are ignored.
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
