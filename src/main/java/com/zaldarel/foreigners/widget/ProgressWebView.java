/*
 * A WebView that carries a thin horizontal ProgressBar as a child view above the page. Bar values
 * run from 0 to half the screen width in pixels rather than percent. loadUrl resets the bar and
 * shows it, page progress reports become animations that only move it forward, and reaching 100
 * percent fades it out and sets it GONE. Title, icon, page start and page finish go on to optional
 * outside clients, file chooser requests go to an optional callback, and downloads are handed to
 * another app through a view intent.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zaldarel.foreigners.R;

public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    private ProgressAnimation progressAnimation;

    private WebViewClient viewClient;

    private WebChromeClient chromeClient;

    /**
     * Half the screen width in pixels, e.g. 540 on a 1080 px wide screen; every progress value in
     * this class uses these units.
     */
    private final int progressMax = Resources.getSystem().getDisplayMetrics().widthPixels / 2;

    /**
     * 80 percent of the maximum, e.g. 432, the value the loading animation ramps toward before
     * page progress arrives.
     */
    private final int loadingLimit = (int) (progressMax * 0.8);

    private FileChooserCallback fileChooserCallback;

    public ProgressWebView(Context context) {
        super(context);
        initViews(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Created in code and added to the WebView itself, so it is drawn over the page; its
        // height comes from a dimension resource.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, getResources().getDimensionPixelOffset(R.dimen.webview_progress_height)));
        Drawable drawable = getResources().getDrawable(R.drawable.webview_progressbar);
        progressBar.setProgressDrawable(drawable);
        progressBar.setMax(progressMax);
        addView(progressBar);

        WebSettings webSettings = getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress under 10 percent is raised to 10, and 50 percent on a 540 maximum maps
                // to 270; only a forward step starts a new animation, replacing the one in flight,
                // so the bar never runs backwards.
                int loadingProgress = progressBar.getProgress();
                if (newProgress < 10) {
                    newProgress = 10;
                }
                int newLoadingProgress = progressMax * newProgress / 100;
                if (newLoadingProgress > loadingProgress) {
                    if (progressAnimation != null) {
                        progressAnimation.cancel();
                    }
                    progressAnimation = new ProgressAnimation(loadingProgress, newLoadingProgress);
                    progressBar.startAnimation(progressAnimation);
                }
                // The hide sequence hangs off the last progress animation, so the fade begins only
                // after the bar reaches the end; the fade's own end listener then sets the bar
                // GONE until the next loadUrl.
                if (newProgress == 100) {
                    if (progressAnimation != null) {
                        progressAnimation.setAnimationListener(new NoOpAnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation disappearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.web_progress_gone_anim);
                                progressBar.setAnimation(disappearAnimation);
                                disappearAnimation.setAnimationListener(new NoOpAnimationListener() {
                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                }
            }

            // Only title and icon reach the client from setmMyWebChromeClient; progress is handled
            // solely here.
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (chromeClient != null) {
                    chromeClient.onReceivedTitle(view, title);
                }
            }

            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (chromeClient != null) {
                    chromeClient.onReceivedIcon(view, icon);
                }
            }

            // Returning true tells the WebView the callback will answer filePathCallback; without
            // a callback, false leaves the default handling.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (fileChooserCallback != null) {
                    fileChooserCallback.onFileChooser(filePathCallback, fileChooserParams);
                    return true;
                }
                return false;
            }

        });

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs not starting with http fall back to the default handling; web links load in
                // this view through the overridden loadUrl, which restarts the progress bar.
                if (url != null && !url.toLowerCase().startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }

            // Only page start and finish reach the client from setMyWebViewClient; other
            // WebViewClient callbacks keep the behaviour above.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (viewClient != null)
                    viewClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (viewClient != null)
                    viewClient.onPageFinished(view, url);
            }
        });

        setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The new-task flag lets startActivity work from a Context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    private class ProgressAnimation extends Animation {

        private int startProgress;

        private int endProgress;

        public ProgressAnimation(int startProgress, int endProgress) {
            this.startProgress = startProgress;
            this.endProgress = endProgress;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // A full bar of movement takes 2000 ms, scaled by the step: 270 to 540 on a 540
            // maximum gives 1000 ms, but a step ending at the maximum is capped at 200 ms.
            int duration = (endProgress - startProgress) * 2000 / progressMax;
            if (endProgress == progressMax && duration > 200) {
                duration = 200;
            }
            setDuration(duration);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Only raises the bar, so an animation starting below a value another one already set
            // does not pull it back.
            int originLoadingProgress = progressBar.getProgress();
            int newLoadingProgress = (int) (startProgress + (endProgress - startProgress) * interpolatedTime);
            if (newLoadingProgress > originLoadingProgress) {
                progressBar.setProgress(newLoadingProgress);
            }
        }
    }

    /**
     * Ramps the bar toward loadingLimit with deceleration and, like ProgressAnimation, never
     * lowers the current value.
     */
    private class LoadingAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setInterpolator(new DecelerateInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            int originLoadingProgress = progressBar.getProgress();
            // An interpolated time of 0.5 with a limit of 432 gives 216.
            int newLoadingProgress = (int) (loadingLimit * interpolatedTime);
            if (newLoadingProgress > originLoadingProgress) {
                progressBar.setProgress(newLoadingProgress);
            }
        }
    }

    /**
     * Lets the anonymous listeners above override only onAnimationEnd.
     */
    private class NoOpAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    public void setmMyWebChromeClient(WebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    public void setWebCallbackClientInterface(FileChooserCallback fileChooserCallback) {
        this.fileChooserCallback = fileChooserCallback;
    }

    public interface FileChooserCallback {
        void onFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    @Override
    public void loadUrl(String url) {
        // Each load, including links routed here from shouldOverrideUrlLoading, restarts at 0 and
        // makes the bar visible again after an earlier fade set it GONE; the loading animation
        // runs on the WebView but writes to the bar.
        progressBar.setProgress(0);
        LoadingAnimation loadingAnimation = new LoadingAnimation();
        startAnimation(loadingAnimation);
        progressBar.setVisibility(View.VISIBLE);
        super.loadUrl(url);
    }

    public void setMyWebViewClient(WebViewClient client) {
        this.viewClient = client;
    }

}
