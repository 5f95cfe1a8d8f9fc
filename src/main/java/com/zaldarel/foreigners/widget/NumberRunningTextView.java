/*
 * TextView that counts a number up to its value when content is set. setContent skips repeated
 * values when animateEnabled is set, then applyText picks decimal or integer counting by mode.
 * Values below the threshold for the mode, and text that does not parse, are shown as given
 * without counting.
 */
package com.zaldarel.foreigners.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.util.BigDecimalEvaluator;
import com.zaldarel.foreigners.util.NumberFormatUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberRunningTextView extends AppCompatTextView {

    //动画时长
    private int duration;

    //模式，1：整型 0：浮点型
    private int mode;

    //是否使用千分位符
    private boolean useSeparator;

    //是否仅在内容变化时执行动画
    private boolean animateEnabled;

    //整型模式下，数字需不小于该阈值才执行动画
    private int integerThreshold;

    //浮点型模式下，数字需不小于该阈值才执行动画
    private float decimalThreshold;

    private String content;

    /** When set, an integer counts from the content to this value instead of from 0. */
    private String endContent;

    private DecimalFormat decimalFormat = new DecimalFormat("0.00");


    public NumberRunningTextView(Context context) {
        this(context, null);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.NumberRunningTextView);
        // Defaults: 400 ms, decimal mode, separators on, skipping of repeated values on, integer
        // threshold 1 and decimal threshold 0.1.
        duration = t.getInt(0, 400);
        mode = t.getInt(4, 0);
        useSeparator = t.getBoolean(5, true);
        animateEnabled = t.getBoolean(3, true);
        integerThreshold = t.getInt(2, 1);
        decimalThreshold = t.getFloat(1, 0.1f);
        t.recycle();
    }

    public void setContent(String content) {
        if (animateEnabled) {
            // The first value is still counted up; only a later equal value is ignored.
            if (TextUtils.isEmpty(this.content)) {
                this.content = content;
                applyText(content);
                return;
            }
            if (this.content.equals(content)) {
                return;
            } else {
                this.content = content;
            }
        }
        applyText(content);
    }

    public void setEndContent(String endContent) {
        this.endContent = endContent;
    }

    private void applyText(String text) {
        if (mode == 0) {
            animateDecimal(text);
        } else if (mode == 1){
            animateInteger(text);
        }
    }

    public void animateDecimal(final String number) {
        // Commas and minus signs are stripped before parsing, so "-1,234.5" counts as 1234.5 and
        // the frames carry no sign.
        final String f = number.replace(",", "").replace("-", "");
        try {
            BigDecimal dec = new BigDecimal(f);
            // Example: "12.5" counts from 0.00 to 12.50 over the duration; "0.05" is under 0.1 and
            // is shown as given.
            if (dec.floatValue() < decimalThreshold) {
                setText(number);
                return;
            }

            ValueAnimator animator = ValueAnimator.ofObject(new BigDecimalEvaluator(), new BigDecimal(0), dec);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    BigDecimal mBigDecimal = (BigDecimal) animation.getAnimatedValue();
                    // Each frame is rounded to two decimals before separators are added.
                    String data = decimalFormat.format(Double.parseDouble(mBigDecimal.toString()));
                    if (useSeparator) {
                        String dataNew = NumberFormatUtils.formatWithSeparator(data);
                        setText(dataNew);
                    } else {
                        setText(data);
                    }
                }
            });
            animator.start();
        } catch(NumberFormatException e) {
            e.printStackTrace();
            setText(number);
        }
    }

    public void animateInteger(final String number) {
        final String f = number.replace(",", "").replace("-", "");
        try{
            final int fInt = Integer.parseInt(f);
            // With the default threshold of 1, "0" is shown straight away.
            if (fInt < integerThreshold) {
                setText(number);
                return;
            }

            ValueAnimator valueAnimator = new ValueAnimator();
            // Example: content "5" with endContent "12" counts 5 to 12; without endContent it
            // counts 0 to 5.
            valueAnimator = endContent == null ? ValueAnimator.ofInt(0, fInt)
                    : ValueAnimator.ofInt(fInt, Integer.parseInt(endContent));
            valueAnimator.setDuration(duration);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int curValue = (int) animator.getAnimatedValue();
                    setText(String.valueOf(curValue));
                }
            });
            valueAnimator.start();

        } catch (NumberFormatException e) {
            e.printStackTrace();
            setText(number);
        }
    }

}
