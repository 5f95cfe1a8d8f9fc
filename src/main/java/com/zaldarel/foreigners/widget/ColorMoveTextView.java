/*
 * TextView that shows a sentence and can then color it yellow word by word from the start, spread
 * over a given total duration. showContent stores the text and duration, start splits the text on
 * spaces and posts typeRunnable to the view, and each run colors one more word and posts itself
 * again. The plain text returns when the words run out or stop is called.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColorMoveTextView extends AppCompatTextView {

    private Context context;
    private String text;
    private String shownText;
    /**
     * True while a coloring chain is scheduled; stop clears it, and the next step then ends the
     * chain.
     */
    private boolean animating;
    private long wordDelay;
    private List<String> pendingWords;
    private long duration;

    public ColorMoveTextView(Context context) {
        super(context);
        init(context);
    }

    public ColorMoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorMoveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * Only stores the text and duration and shows the text plainly; coloring begins with start.
     */
    public void showContent(String text, long duration) {
        this.text = text;
        this.duration = duration;
        this.setText(text);
    }

    public void start() {
        if (animating) {
            return;
        }
        // A step still pending from before a stop is dropped, so the new chain runs alone.
        removeCallbacks(typeRunnable);
        shownText = "";
        pendingWords = null;
        wordDelay = 0;
        if (!TextUtils.isEmpty(text)) {
            pendingWords = new ArrayList<>(Arrays.asList(text.split(" ")));
            if (pendingWords != null && pendingWords.size() > 0) {
                // Integer division gives the delay per word, so a duration of 1000 over 3 words
                // gives 333; a duration smaller than the word count gives 0, and the animation
                // does not start.
                wordDelay = duration / pendingWords.size();
            }
        }
        if (pendingWords != null && pendingWords.size() > 0 && wordDelay > 0) {
            animating = true;
            postDelayed(typeRunnable, 0);
        }
    }

    /**
     * Takes effect at the next scheduled step, which then resets the text to plain.
     */
    public void stop() {
        animating = false;
    }

    public boolean isRunning() {
        return animating;
    }

    // Colors one more word per step until all words are colored or the animation is stopped.
    private Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {
            String word = "";
            if (pendingWords.size() > 0) {
                word = pendingWords.remove(0);
            }
            if (animating && !TextUtils.isEmpty(word)) {
                // The span covers the prefix built so far: for "a bc d" the lengths are 2, 5 and
                // then 6, and one step after the last word the plain text returns.
                SpannableStringBuilder spannable = new SpannableStringBuilder(text);
                shownText += word;
                if (pendingWords.size() > 0) {
                    shownText += " ";
                }
                int length = shownText.length();
                spannable.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(spannable);
                postDelayed(typeRunnable, wordDelay);
            } else {
                animating = false;
                setText(text);
            }
        }
    };
}
