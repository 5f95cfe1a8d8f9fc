/*
 * A text view that animates up to three trailing dots after its text while running. start captures
 * the current text as the base and posts dotRunnable on the view, and each tick adds a dot, or
 * clears them after three, then reposts itself every intervalMs. stop only clears the flag; the
 * next tick restores the plain base text and ends the loop.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DotProgressTextView extends AppCompatTextView {

    private Context context;
    private long intervalMs = 300L;
    private String dots = "";
    private String baseText;
    private boolean running;

    public DotProgressTextView(Context context) {
        super(context);
        initView(context);
    }

    public DotProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DotProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
    }

    /**
     * Also replaces the base, so while running the next tick shows the new content followed by the
     * current dots.
     */
    public void setContent(String content) {
        this.baseText = content;
        setText(content);
    }

    public void start() {
        if (running) {
            return;
        }
        baseText = getText().toString();
        running = true;
        dots = "";
        // A tick still pending from before a stop is dropped, so only one loop runs.
        this.removeCallbacks(dotRunnable);
        this.postDelayed(dotRunnable, 0L);
    }

    public void stop() {
        this.running = false;
    }

    public boolean isRunning() {
        return running;
    }

    private Runnable dotRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                // stop dots
                running = false;
                setText(baseText);
                return;
            }

            // Four frames cycle: ".", "..", "...", then no dots; at the 300 ms default one full
            // cycle takes 1.2 s.
            if (dots.length() >= 3) {
                dots = "";
            } else {
                dots = dots + ".";
            }
            setText(baseText + dots);
            postDelayed(this, intervalMs);
        }
    };

}
