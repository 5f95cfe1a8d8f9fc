/*
 * Plays one video from intent extras and closes itself when its player callback fires or when the
 * url is missing. onPreCreate reads the url, cover and aspect ratio. initViews sizes the player
 * from that ratio and hooks up the callback. onPostCreate sets the cover thumbnail and url and
 * starts playback without looping, and onPause resets the player through VideoPlayerHelper.
 */
package com.zaldarel.foreigners.module.learn;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.base.NewBaseActivity;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.video.EmptyLogger;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.zaldarel.foreigners.video.VideoPlayerHelper;
import com.zaldarel.foreigners.widget.TitleView;

public class VideoActivity extends NewBaseActivity {

    private String videoUrl;
    private String coverUrl;
    private TitleView titleView;
    private MyJZVideoPlayer videoPlayer;
    private double aspectRatio = 0;

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.title_view);
        titleView.setTitleBackground(getResources().getColor(R.color.translucent));
        titleView.setDivideShow(false);
        videoPlayer = findViewById(R.id.video_view);
        // A ratio of 0, the default when the extra is absent, keeps the layout's own size.
        // Otherwise the player is fitted to whichever screen side limits it. On a 1080 by 1920
        // screen, a 16:9 video (1.78, above 0.5625) gets 1080 by 607, while a 0.5 ratio gets 1920
        // high and 960 wide.
        if (aspectRatio != 0) {
            // Fit the player into the screen while keeping the video's aspect ratio
            int width = ScreenUtils.getScreenWidth(activity);
            int height = ScreenUtils.getScreenHeight(activity);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
            if (aspectRatio > (double) width / (double) height) {
                params.width = width;
                params.height = (int) ((double) width / aspectRatio);
            } else {
                params.height = height;
                params.width = (int) ((double) height * aspectRatio);
            }
            videoPlayer.setLayoutParams(params);
        }
        videoPlayer.setVideoAllCallBack(new VideoPlaybackCallback());
    }

    class VideoPlaybackCallback extends EmptyLogger {
        @Override
        public void k(String url, Object... objects) {
            finish();
        }
    }

    @Override
    protected void widgetClick(View view) {

    }

    @Override
    protected void initStatusBar() {
        initStatusBarDark();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void onPreCreate() {
        videoUrl = getIntent().getStringExtra("video_url_key");
        coverUrl = getIntent().getStringExtra("video_cover_url_key");
        aspectRatio = getIntent().getDoubleExtra("video_aspect_ratio_key", 0);
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
        }
    }

    @Override
    protected void onPostCreate() {
        ImageView imageView = new ImageView(this);
        // With no cover url, the thumbnail stays an empty ImageView.
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader.load(activity, coverUrl, imageView);
        }
        videoPlayer.setUrls(videoUrl);
        videoPlayer.setThumbImageView(imageView);
        startPlayback(false);
    }

    public void startPlayback(boolean isRepeat) {
        // videoPlayer is null until initViews has run, and in that case nothing happens.
        if (videoPlayer != null) {
            videoPlayer.setLooping(isRepeat);
            videoPlayer.playFromCache();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerHelper.resetPlayer();
    }

}
