/*
 * Content view for a membership-purchase dialog: it plays an introductory video over a cover image
 * and offers buy, audio-only and close buttons. init builds the views and loads the video URL and
 * cover. setDialog links playback to the dialog, so the video starts when the dialog is shown and
 * pauses when it is dismissed. onClick logs an analytics event, cancels the dialog and passes the
 * choice to an optional DialogActionListener. setDialog must run before any button is tapped,
 * because every click calls cancel on the stored dialog.
 */
package com.zaldarel.foreigners.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.ForeignersApp;
import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.image.ImageLoader;
import com.zaldarel.foreigners.module.pay.BuyVipActivity;
import com.zaldarel.foreigners.util.DensityUtils;
import com.zaldarel.foreigners.util.ScreenUtils;
import com.zaldarel.foreigners.video.MyJZVideoPlayer;
import com.umeng.analytics.MobclickAgent;

public class BuyEnVideoDialogView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private View rootView;
    private RoundRectLayout roundLayout;

    private ImageView coverImage;
    private MyJZVideoPlayer videoPlayer;

    private TextView buyVipText;
    private TextView cancelText;
    private ImageView closeImage;

    private Dialog dialog;

    /**
     * Optional; when it is null, clicks still log their event and cancel the dialog.
     */
    private DialogActionListener listener;

    private final String videoUrl = "http://video.app.example/wordbook/v2/common/introduce.mp4";
    private final String coverUrl = "http://image.app.example/wordbook/v2/common/introduce.jpg";

    public void setmDialogActionInterface(DialogActionListener dialogActionInterface) {
        this.listener = dialogActionInterface;
    }

    /**
     * Reports which button closed the dialog; each callback fires after the dialog has been
     * cancelled.
     */
    public interface DialogActionListener {
        public void onBuyVip();
        public void onCancel();
        public void onClose();
    }

    public BuyEnVideoDialogView(Context context) {
        super(context);
        init(context);
    }

    public BuyEnVideoDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BuyEnVideoDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_buy_en_video, null);
        roundLayout = (RoundRectLayout) rootView.findViewById(R.id.round_root_layout);
        // A 6 dp corner radius, converted to pixels for the current screen density.
        roundLayout.setCornerRadius(DensityUtils.dp2px(this.context, 6f));
        adjustLayoutSize(roundLayout);

        coverImage = (ImageView) rootView.findViewById(R.id.video_cover);
        videoPlayer = (MyJZVideoPlayer) rootView.findViewById(R.id.video_view);
        // The video is set to play once. The URL is assigned here, but playback starts only from
        // the dialog's show listener.
        videoPlayer.setLooping(false);
        videoPlayer.setVideoUrl(videoUrl, true);
        ImageLoader.load(this.context, coverUrl, coverImage);

        buyVipText = (TextView) rootView.findViewById(R.id.buy_vip);
        cancelText = (TextView) rootView.findViewById(R.id.cancel);
        closeImage = (ImageView) rootView.findViewById(R.id.close);

        buyVipText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(rootView, rootViewParams);
    }

    private void adjustLayoutSize(RoundRectLayout roundRectLayout) {
        // The cast requires the rounded layout to carry RelativeLayout params from its parent in
        // the inflated layout.
        LayoutParams videoLayoutParams = (LayoutParams) roundRectLayout.getLayoutParams();
        // The width leaves 38 dp of margin and the height keeps a 16:9 ratio. For example, a 1080
        // px screen at density 3 gives 1080 - 114 = 966 px wide and 966 × 0.5625 ≈ 543 px high.
        videoLayoutParams.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 38f);
        videoLayoutParams.height = (int) (videoLayoutParams.width * 0.5625f);
        roundRectLayout.setLayoutParams(videoLayoutParams);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancelling the dialog from any button also lands here, so the video pauses
                // however the dialog closes.
                if (null != videoPlayer && videoPlayer.isInPlayingState()) {
                    videoPlayer.pauseWhenPlaying();
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (null != videoPlayer) {
                    videoPlayer.playFromCache();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_vip:
                // All three buttons log the same event id with a different label, so only the
                // label tells them apart in analytics.
                MobclickAgent.onEvent(ForeignersApp.context, "E17_A05", "立即开通");
                // Opens the purchase screen first, then closes the dialog and notifies the
                // listener.
                jumpToBuyVip();
                dialog.cancel();
                if (null != listener) {
                    listener.onBuyVip();
                }
                break;
            case R.id.cancel:
                MobclickAgent.onEvent(ForeignersApp.context, "E17_A05", "只听音频");
                dialog.cancel();
                if (null != listener) {
                    listener.onCancel();
                }
                break;
            case R.id.close:
                MobclickAgent.onEvent(ForeignersApp.context, "E17_A05", "关闭");
                dialog.cancel();
                if (null != listener) {
                    listener.onClose();
                }
            default:
                break;
        }
    }

    public void jumpToBuyVip() {
        Intent intent = new Intent(context, BuyVipActivity.class);
        // The extra records which entry point opened the purchase screen.
        intent.putExtra("BUY_VIP_ACTIVITY_FROM_KEY", "英音视频");
        context.startActivity(intent);
    }
}
