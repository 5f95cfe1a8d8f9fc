/*
 * Speaker image view like TrumpetImageView, except the type chosen through setType picks which
 * looping animation plays and which still frame shows when stopped. The type defaults to NORMAL
 * and is read at each start and stop, so set it before startPlaying.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zaldarel.foreigners.R;

/**
 * 自定义喇叭控件，按类型使用不同的动画
 */
public class TrumpetImageView2 extends AppCompatImageView {

    AnimationDrawable animation;
    private TrumpetImageViewType type = TrumpetImageViewType.NORMAL;

    public TrumpetImageView2(Context context) {
        super(context);
    }

    public TrumpetImageView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TrumpetImageView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(TrumpetImageViewType type) {
        this.type = type;
    }

    public void startPlaying() {
        if (animation != null) {
            animation.stop();
        }

        // Each type maps to its own animation drawable, and the cast below requires every one of
        // them to be an animation-list.
        switch (type) {
            case HEADER:
                setBackgroundResource(R.drawable.my_record_trumpet_play_animation);
                break;
            case SMALL:
                setBackgroundResource(R.drawable.record_trumpet_play_animation);
                break;
            case NORMAL:
                setBackgroundResource(R.drawable.trumpet_play_animation);
                break;
        }
        animation = (AnimationDrawable) getBackground();
        // setOneShot(false) keeps the frames cycling until stopPlaying stops them.
        if (animation != null) {
            animation.setOneShot(false);
            animation.start();
        }
    }


    public void stopPlaying() {
        if (animation != null) {
            animation.stop();
        }

        // The type in effect at stop time is used, so changing the type mid-play shows the new
        // type's still frame.
        switch (type) {
            case HEADER:
                setBackgroundResource(R.mipmap.my_record_trumpet_3);
                break;
            case SMALL:
                setBackgroundResource(R.mipmap.record_trumpet_3);
                break;
            case NORMAL:
                setBackgroundResource(R.mipmap.trumpet_3);
                break;
        }
    }
}
