/*
 * A view that fills an introduction-video dialog. The close icon cancels the dialog. Tapping the
 * video area opens VideoActivity with a fixed video URL and cover URL, then cancels the dialog.
 * setDialog has to be called before any click, because both click paths call cancel on that
 * dialog.
 */
package com.zaldarel.foreigners.module.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.module.learn.VideoActivity;

public class IntroduceVideoDialogView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View rootView;
    private Dialog dialog;
    private ImageView closeButton;
    private RelativeLayout introduceVideoLayout;

    public IntroduceVideoDialogView(Context context) {
        super(context);
        initView(context);
    }

    public IntroduceVideoDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IntroduceVideoDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. The layout is inflated with no parent and then added with -1,
     * -1 params, which means MATCH_PARENT for both width and height, so it fills this view.
     */
    public void initView(Context context) {
        this.context = context;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_introduce_video, null);
        closeButton = rootView.findViewById(R.id.title_close);
        closeButton.setOnClickListener(this);
        introduceVideoLayout = rootView.findViewById(R.id.introduce_video);
        introduceVideoLayout.setOnClickListener(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        addView(rootView, layoutParams);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_close:
                dialog.cancel();
                break;
            // The video activity is started first, and only then is the dialog closed.
            case R.id.introduce_video:
                playIntroVideo();
                dialog.cancel();
                break;
            // Clicks from any other view id do nothing.
            default:
        }
    }


    /**
     * The video and cover addresses go to VideoActivity as extras under video_url_key and
     * video_cover_url_key; the activity is started from the context given at construction.
     */
    public void playIntroVideo() {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("video_url_key", "http://video.example/wordbook/video/2018/1201/2d78573c-f83e-11e8-9dfb-00e04c680840.mp4");
        intent.putExtra("video_cover_url_key", "http://images.example/wordbook/image/2018/1201/2d78573c-f83e-11e8-9dfb-00e04c680840.jpg");
        context.startActivity(intent);

    }
}
