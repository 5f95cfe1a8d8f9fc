/*
 * Hosts a ProgressWebView that loads a URL taken from the launching intent, shows the page title
 * in a TitleView, and lets a web page pick an image file. getStartIntent builds the intent that
 * initData later reads. initViews and initListeners assign the views that initData, onResume,
 * onPause and onDestroy dereference, so both must run before those. When a page asks for a file,
 * its WebView callback is stored, the system content chooser opens under request code 10000, and
 * onActivityResult hands the picked URIs back to that callback and then clears it.
 */
package com.zaldarel.foreigners.module.web;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.BaseActivity;
import com.zaldarel.foreigners.net.http.ClientInfo;
import com.zaldarel.foreigners.widget.ProgressWebView;
import com.zaldarel.foreigners.widget.TitleView;

public class WebViewActivity extends BaseActivity {

    private String url;
    ProgressWebView webView;
    TitleView titleView;

    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending answer channel for the page's file request; set in onFileChooser and nulled by
     * handleFileChooserResult once a result has been delivered.
     */
    private ValueCallback<Uri[]> fileUploadCallbackAboveL;
    private String title;

    /**
     * When isNeedParam is true the URL first goes through ClientInfo.appendCommonParams; the "url"
     * and "title" extra keys must match the ones initData reads.
     */
    public static Intent getStartIntent(Context context, String url, String title, boolean isNeedParam) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", isNeedParam ? ClientInfo.appendCommonParams(url) : url);
        intent.putExtra("title", title);
        return intent;
    }

    private ProgressWebView.FileChooserCallback webCallbackClient = new ProgressWebView.FileChooserCallback() {
        @Override
        public void onFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Stored before the chooser opens so onActivityResult can find the callback when the
            // picker returns.
            fileUploadCallbackAboveL = filePathCallback;
            isFastClick();
        }
    };

    private void isFastClick(){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // 10000 is the request code that both onActivityResult and handleFileChooserResult check;
        // changing it here alone would drop every picked file.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }


    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String _title) {
            super.onReceivedTitle(view, _title);
            // Empty titles and titles starting with "http" are ignored, so the title bar keeps its
            // previous text.
            if (!TextUtils.isEmpty(_title) && !_title.startsWith("http")) {
                title = _title;
                // keep the page title short enough for the title bar
                if (title.length() > 7) {
                    // For example, "Vocabulary" (10 characters) becomes "Vocabul".
                    title = title.substring(0, 7);
                }
                titleView.setTitleCenterContent(title);
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A URL in the data URI's "url" query parameter is read first, but a non-empty "url" extra
        // below overrides it.
        if (intent.getData() != null) {
            url = intent.getData().getQueryParameter("url");
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            url = intent.getStringExtra("url");
        }
        title = intent.getStringExtra("title");
        // Shows the title from the intent until onReceivedTitle replaces it with the page's own
        // title.
        titleView.setTitleCenterContent(title);
        webView.loadUrl(url);
    }




    @Override
    public void initViews() {
        titleView = (TitleView) findViewById(R.id.title_view);
    }
    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initListeners() {
        webView = (ProgressWebView) findViewById(R.id.progress_webview); //进度条
        // 0 is the fully transparent ARGB colour.
        webView.setBackgroundColor(0); // 设置背景色
        webView.setWebCallbackClientInterface(webCallbackClient);
        webView.setmMyWebChromeClient(chromeClient);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10000) {
            // Returns early when no file request is pending, so a picker result is dropped if no
            // callback is waiting for it.
            if (fileUploadCallback == null && fileUploadCallbackAboveL == null) return;
            // Null when the user cancelled or the picker returned no intent.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (fileUploadCallbackAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through the web history first; the activity only closes once there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Replaces the current page before the activity finishes.
            webView.loadUrl("about:blank");
            finish();
        }
    }

    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10000 || fileUploadCallbackAboveL == null) return;

        Uri[] results = null;

        // results stays null when the user cancels; passing null to the callback tells the WebView
        // that no file was chosen.
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-selection arrives as clip data, e.g. three picked images give an array of
                // length 3.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // a single selected URI takes precedence over the clip data
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered once and then cleared, so a later result cannot reach a stale
        // callback.
        fileUploadCallbackAboveL.onReceiveValue(results);
        fileUploadCallbackAboveL = null;
    }
}
