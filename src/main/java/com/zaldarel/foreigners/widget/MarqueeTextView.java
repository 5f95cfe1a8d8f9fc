/*
 * One-line scrolling text drawn by hand: setText(String) stores and measures the text and starts a
 * handler loop that every 15 ms moves the draw offset 3 px left and redraws. When the text has
 * fully left the left edge, it restarts textWidth px to the right and the loop listener gets the
 * running loop count. Attaching restarts the loop after 1500 ms and detaching removes the pending
 * message, stopping it.
 */
package com.zaldarel.foreigners.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Marquee TextView, support one line auto scroll
 */
public class MarqueeTextView extends AppCompatTextView {

    private String text;
    private float offset;
    private float textWidth;
    private float screenWidth;
    private boolean paused;
    private int loopCount;

    private LoopListener loopListener;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This String overload does not pass the text to TextView; it only feeds onDraw, and the
     * offset is kept, so new text continues from the old scroll position.
     */
    public void setText(String text) {
        this.text = text;
        textWidth = getPaint().measureText(text);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Clearing the pending message first keeps one loop running; two loops would double the
        // speed.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onAttachedToWindow() {
        paused = false;
        if (text != null && !text.isEmpty()) {
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1500);
        }
        super.onAttachedToWindow();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text != null && !text.isEmpty()) {
            // Drawn over whatever TextView itself draws, at the shifted x offset and the normal
            // baseline.
            canvas.drawText(text, offset, getBaseline(), getPaint());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        paused = true;
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Example with textWidth 300: at -300 the test fails and offset becomes -303; the
                // next tick resets it to 300 and counts one loop.
                if (offset < 0 && Math.abs(offset) > textWidth) {
                    offset = textWidth;
                    loopCount ++;
                    if (loopListener != null) {
                        loopListener.onLoop(loopCount);
                    }
                } else {
                    offset = offset - 3;
                }
                invalidate();
                sendEmptyMessageDelayed(0, 15);
            }
        }
    };

    public void setmTranslationInterface(LoopListener loopListener) {
        this.loopListener = loopListener;
    }

    interface LoopListener{
        void onLoop(int count);
    }
}
