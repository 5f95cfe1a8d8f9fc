/*
 * Builds ShareSDK share parameter sets for images, word pages, study results and WeChat mini
 * programs, then sends them to a named platform and reports some shares to the app's server. Each
 * builder except createImageOnlyParams stores an integer "type" extra: 3 for image, 1 for word, 2
 * for study and 4 for mini program. reportShare reads that extra back to decide what to report.
 * share and shareWithListener submit the parameters and immediately call reportShare, which sends
 * requests only for types 1 and 2.
 */
package com.zaldarel.foreigners.share;

import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.data.bean.table.WordTable;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.net.ForeignersApiService;
import com.zaldarel.foreigners.net.resp.RespData;
import com.zaldarel.foreigners.util.Base64Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * 分享工具类
 */

public class ShareUtils {

    public static ShareParams createImageParams(String imagePath) {
        ShareParams params = new ShareParams();
        params.setImagePath(imagePath);
        params.setShareType(Platform.SHARE_IMAGE);
        params.set("type", 3);
        return params;
    }

    public static ShareParams createWordParams(WordTable data,int gradle,boolean replace) {
        String domain="http://share.learnwords.example/land/";
        if(replace){
            domain="http://share.learnwords.example/land/";
        }
        // The page name is the Base64 of the word id followed by "share": word_id 42 encodes
        // "42share" to NDJzaGFyZQ==, giving the domain followed by NDJzaGFyZQ==.html.
        String content=domain+ Base64Utils.encode(data.word_id+"share")+".html";

        ShareParams params = new ShareParams();
        params.setTitle("我刚和外教学会了单词"+data.name+"，一口气学会了"+gradle+"");
        params.setTitleUrl(content);
        params.setText("");
        // The preview image is the local cache path of the first sentence's thumbnail; with no
        // sentences, no image is set.
        if(data.sentences!=null && data.sentences.size()>0){
            params.setImagePath(ImageLoader.getCachePath(ForeignersApp.context, data.sentences.get(0).thumbnailurl));
        }
        params.setUrl(content);
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.set("type", 1);
        // Carries the whole WordTable so that reportShare can send its word_id.
        params.set("word", data);
        return params;
    }

    public static ShareParams createMiniProgramParams(String imagePath,String orderId,String userId,String productId,long createdTime) {
        ShareParams params = new ShareParams();
        params.setTitle("");
        params.setText("帮我充个会员吧");
        params.setUrl("http://www.learnwords.example/");
        params.setImagePath(imagePath);
        //小程序配置
        params.setWxUserName("");
        // The four values go into the mini program's query string. For example, userId 7,
        // productId 3, createdTime 1000 and orderId A1 yield
        // pages/index/index?user_id=7&product_id=3&create_time=1000&order_id=A1.
        params.setWxPath(String.format("pages/index/index?user_id=%s&product_id=%s&create_time=%s&order_id=%s",userId,productId,createdTime+"",orderId));
        params.setWxMiniProgramType(0);
        params.setWxWithShareTicket(true);
        params.setShareType(Platform.SHARE_WXMINIPROGRAM);
        params.set("type", 4);
        return params;
    }

    public static ShareParams createStudyParams(String imagePath,String shareDate) {
        ShareParams params = new ShareParams();
        params.setImagePath(imagePath);
        params.setShareType(Platform.SHARE_IMAGE);
        params.set("type", 2);
        // share_date is set only for a non-empty date, with every dash removed, so 12-34-56
        // becomes 123456.
        if(!TextUtils.isEmpty(shareDate)){
            params.set("share_date", shareDate.replaceAll("-",""));
        }

        return params;
    }

    /**
     * Unlike the other builders, this one sets no type extra.
     */
    public static ShareParams createImageOnlyParams(String imagePath) {
        ShareParams params = new ShareParams();
        params.setImagePath(imagePath);
        params.setShareType(Platform.SHARE_IMAGE);
        return params;
    }

    public static void share(String platformName, ShareParams params) {
        shareWithListener(platformName,params,null);
    }

    /**
     * Installs the given listener on the platform object, or a logging-only one when the listener
     * is null, and then shares.
     */
    public static void shareWithListener(String platformName,ShareParams params,PlatformActionListener listener) {
        Platform _platform = ShareSDK.getPlatform(platformName);
        if(listener!=null){
            _platform.setPlatformActionListener(listener);
        }else{
            _platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                    Log.d("share", "onComplete");
                }
                @Override
                public void onError(Platform arg0, int arg1, Throwable arg2) {
                    Log.d("share", "onError" + "arg1=" + arg1 + "," + arg2.getMessage());
                }

                @Override
                public void onCancel(Platform arg0, int arg1) {
                    Log.d("share", "onCancel");
                }
            });
        }

        _platform.share(params);
        // The report is sent as soon as the share is requested, not when a listener reports
        // completion, so cancelled or failed shares are reported too.
        reportShare(platformName, params);
    }

    private static void reportShare(String platformName, ShareParams shareParams) {
        // Dispatches on the type extra set by the builders: 1 reports the word share, 2 reports
        // study completion, and any other value sends nothing.
        int type = shareParams.get("type", Integer.class);
        Observable<RespData> subscribe = null;
        if (type == 1) {
            WordTable data = shareParams.get("word", WordTable.class);
            // A word share without its WordTable is not reported.
            if (data == null)  return;
            subscribe = ForeignersApiService.INSTANCE.reportShareWord(platformName, data.word_id);
        } else if (type == 2) {
            String shareDate = shareParams.get("share_date", String.class);
            subscribe = ForeignersApiService.INSTANCE.reportStudyComplete(platformName, shareDate);
        }
        if (subscribe != null) {
            // The request is observed on the main thread by an observer that ignores both the
            // response and any error.
            subscribe.subscribeOn(io.reactivex.f.a.b()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RespData>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(RespData value) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }
}
