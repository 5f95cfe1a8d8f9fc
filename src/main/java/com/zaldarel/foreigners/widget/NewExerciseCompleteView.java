/*
 * Shows a completion message whose middle words are a link that opens SpecialExercisesActivity.
 * Each of the three show methods replaces the text with its own opening phrase, appends the same
 * coloured clickable span, turns on link clicks, then appends its closing phrase. setup inflates
 * the layout, shows the daily message by default and adds the view filling its parent; callers
 * switch messages by calling another show method.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.module.learn.exercise.SpecialExercisesActivity;

public class NewExerciseCompleteView extends RelativeLayout {

    private Context context;
    private View rootView;
    private TextView contentText;

    public NewExerciseCompleteView(Context context) {
        super(context);
        setup(context);
    }

    public NewExerciseCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public NewExerciseCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.item_exercise_complete_new, null);
        contentText = rootView.findViewById(R.id.complete_content);
        // The daily message stays until showBookComplete or showUsageHint is called.
        showDailyComplete();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);
    }

    public void showDailyComplete() {
        // setText clears anything an earlier show method appended, so repeated calls do not pile
        // up text.
        contentText.setText("您已完成今日的艾宾浩斯复习！想记得更牢，再做些");

        SpannableString span1 = new SpannableString("专项练习");
        // The span covers the whole link text, from 0 to its length. Its bounds are exclusive, so
        // text appended afterwards does not become part of the link.
        span1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, SpecialExercisesActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling, then the colour is set to #7D90A9 so the
                // link is drawn in that colour instead of the text view's link colour.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#7D90A9"));
            }
        }, 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.append(span1);

        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        contentText.append("吧");
    }

    public void showBookComplete() {
        // Same steps as showDailyComplete, with text about finishing the whole book.
        contentText.setText("恭喜您完成本书的艾宾浩斯遗忘曲线复习计划，请继续使用");

        SpannableString span1 = new SpannableString("专项练习");
        span1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, SpecialExercisesActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#7D90A9"));
            }
        }, 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.append(span1);

        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        contentText.append("将所有单词练习至掌握状态。");
    }

    public void showUsageHint() {
        // Same steps again: the link sits between 使用 and 来巩固单词吧！.
        contentText.setText("使用");

        SpannableString span1 = new SpannableString("专项练习");
        span1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, SpecialExercisesActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#7D90A9"));
            }
        }, 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.append(span1);

        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        contentText.append("来巩固单词吧！");
    }
}
