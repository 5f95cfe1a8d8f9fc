/*
 * Speaker image view that loops a frame animation, set as its background, while audio plays and
 * returns to a still frame when stopped.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zaldarel.foreigners.R;

/**
 * 自定义喇叭控件
 */
public class TrumpetImageView extends AppCompatImageView {

    AnimationDrawable animation;

    public TrumpetImageView(Context context) {
        super(context);
    }

    public TrumpetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TrumpetImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startPlaying() {
        // The previous animation is stopped before the background is replaced, so repeated calls
        // leave no old drawable running.
        if (animation != null) {
            animation.stop();
        }
        setBackgroundResource(R.drawable.audio_play_animation);
        // The cast requires audio_play_animation to be an animation-list; setOneShot(false) makes
        // it loop until stopPlaying.
        animation = (AnimationDrawable) getBackground();
        if (animation != null) {
            animation.setOneShot(false);
            animation.start();
        }
    }


    /**
     * This no-argument overload is separate from View.startAnimation(Animation) and only delegates
     * to startPlaying.
     */
    public void startAnimation() {
        startPlaying();
    }

    public void stopAnimation() {
        stopPlaying();
    }

    public void stopPlaying() {
        if (animation != null) {
            animation.stop();
        }
        setBackgroundResource(R.mipmap.audio_play_3);
    }
}
