/*
 * An ImageView that builds a rotation animator at construction: one full turn every 5 s at
 * constant speed, repeating without end. The animator is kept in a private field and is not
 * started by these methods. spinCount is a public field initialised to 3.
 */
package com.zaldarel.foreigners.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

public class RotateImageView extends AppCompatImageView {

    public int spinCount;

    private ObjectAnimator rotateAnimator;


    public RotateImageView(Context context) {
        super(context);
        initAnimator();
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }


    private void initAnimator() {
        spinCount = 3;
        // Goes from 0 to 360 degrees with a linear interpolator, so each repeat joins the next
        // with no change of speed at the seam.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        rotateAnimator.setDuration(5000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }
}
