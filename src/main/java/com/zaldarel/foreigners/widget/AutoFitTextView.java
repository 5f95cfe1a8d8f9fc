package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Shrinks the text size in 1px steps until the text fits the padded box, allowing extra lines when
 * the box is tall enough for them.
 */
public class AutoFitTextView extends AppCompatTextView {

    // Minimum text size for this text view
    private static float minTextSize = 15f;

    // Default text size
    private static float defaultTextSize = 50f;

    // Off screen paint for text size rendering
    private TextPaint textPaint;

    // Attributes
    private float currentTextSize;
    private float  minFitSize;

    // When constructed from XML within a layout file
    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }

    /**
     * 初始化
     */
    private void initPaint () {
        textPaint = new TextPaint();
        textPaint.set(this.getPaint());
        // 当前字体大小
        currentTextSize = getTextSize();
        // getTextSize() is in pixels, so any size of 15px or less is replaced by the 50px default
        // as the starting size.
        if (currentTextSize <= minTextSize) {
            currentTextSize = defaultTextSize;
        }
        minFitSize = minTextSize;

    }

    // Re size the font so the specified text fits in the text box
    // assuming the text box is the specified width.
    private void fitText(String text, int x, int y) {
        // Before the first layout the view is 0x0. This also covers onTextChanged calls made by
        // the super constructor before textPaint exists.
        if (x <= 0 || y <= 0) {
            return;
        }

        int textHeight, lineCount = 1, maxLineCount = 1;
        float multiplier, lineSpace;
        int  removePadding, removePaddingX, removePaddingY;
        removePaddingX = x - this.getPaddingLeft() - this.getPaddingRight();
        removePaddingY = y - this.getPaddingBottom() - this.getPaddingTop();
        // Get the font details.
        if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            multiplier = this.getLineSpacingMultiplier();
            lineSpace = this.getLineSpacingExtra();
        } else {
            multiplier = 1f;
            lineSpace = 0f;
        }

        // Set the text size of the text paint object before measuring
        float size = currentTextSize;
        textPaint.setTextSize(size);
        removePadding = removePaddingX;

        while (size > minFitSize) {
            // Determine the width and height of the text.
            int width = (int) textPaint.measureText(text);
            textHeight = roundToInt(textPaint.getFontMetricsInt(null) * multiplier + lineSpace);
            // The width limit starts as one line's width and grows to width * lines. For example,
            // a 300x100 box with 40px lines allows 2 lines, so 600px of text.
            if (width < removePadding) {
                break;
            }
            // Find the number of lines till the text height is enough for y.
            lineCount = removePaddingY / textHeight;
            if (lineCount > maxLineCount) {
                removePadding = removePaddingX * lineCount;
                maxLineCount = lineCount;
                // This re-measures at the same size, and lineCount cannot exceed maxLineCount a
                // second time, so this does not loop forever.
                continue;
            }
            size--;
            // The result is never smaller than minFitSize.
            if (size <= minFitSize) {
                size = minFitSize;
                break;
            }
            textPaint.setTextSize(size);
        }
        // With fewer than 2 lines, the existing line settings are left unchanged.
        if (lineCount >= 2) {
            setSingleLine(false);
            setMaxLines(lineCount);
        }
        // Sizes here are measured in pixels, so the unit must be PX and not the default SP.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        fitText(text.toString(), getWidth(), getHeight());
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only refits when the size really changed.
        if (w != oldw || h != oldh) {
            fitText(this.getText().toString(), w, h);
        }
    }

    // Rounds to the nearest int using 24-bit fixed point
    public static int roundToInt( float value ) {
        // Scales by 2^24, adds 2^23 (half) and shifts back, which rounds half up. For example, 2.5
        // gives 3 and 2.4 gives 2.
        return (int) ((long) (value * 1.6777216E07F) + 8388608L >> 24);
    }

}
