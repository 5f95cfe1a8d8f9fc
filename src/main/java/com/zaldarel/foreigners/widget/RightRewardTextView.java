/*
 * Draws text with an outline behind a gradient fill. onDraw strokes the text 3 px wide, copying
 * the size, flags and alpha of the view's own paint, then lets the TextView draw its normal text
 * on top. onSizeChanged puts a gradient shader sized to the view on that own paint. A separate
 * mirror TextView gets the same text, typeface, layout params, measure specs and bounds, but is
 * never drawn here.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class RightRewardTextView extends AppCompatTextView {

    private TextView mirrorView = null;

    private boolean vertical;

    private TextPaint paint;

    private LinearGradient linearGradient;

    private Matrix matrix;

    private Paint backPaint;

    private int textWidth;

    private int textHeight;

    private Context context;

    public RightRewardTextView(Context context) {
        super(context);
        this.context = context;
        mirrorView = new TextView(context);
    }

    public RightRewardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mirrorView = new TextView(context, attrs);
    }

    public RightRewardTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mirrorView = new TextView(context, attrs, defStyle);
    }

    /**
     * Only stored. It is read at the next onSizeChanged, so a call made after layout changes
     * nothing until the size changes.
     */
    public void setContent(boolean contentVertical){
        this.vertical = contentVertical;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mirrorView.layout(l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/impact_3.ttf");
        if (paint == null) {
            paint = new TextPaint();
        }
        TextPaint tempStrokePaint = getPaint();
        paint.setTextSize(tempStrokePaint.getTextSize());
        paint.setTypeface(face);
        paint.setFlags(tempStrokePaint.getFlags());
        paint.setAlpha(tempStrokePaint.getAlpha());
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStrokeWidth(3);
        String mText = getText().toString();
        // The outline is centred horizontally: with a 200 px view and 80 px text, it starts at x =
        // 60. It uses the TextView's baseline for its vertical position.
        float textWidth = paint.measureText(mText);
        float textVerticalBase = getBaseline();
        canvas.drawText(mText, (getWidth() - textWidth) / 2, textVerticalBase, paint);
        // Drawn after the stroke, so the fill covers the inner half of the outline and only its
        // outer edge shows.
        super.onDraw(canvas);
        if (matrix == null) {
            return;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the mirror's text differs from this view's text, the mirror gets the text and the
        // typeface, this view gets the typeface too, and a redraw is posted.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/impact_3.ttf");
        CharSequence text = mirrorView.getText();
        if (text == null || !text.equals(getText())) {
            mirrorView.setText(getText());
            mirrorView.setTypeface(face);
            setTypeface(face);
            postInvalidate();
        }
        mirrorView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero width or height falls back to the measured size.
        if (w != 0) {
            textWidth = w;
        } else {
            textWidth = getMeasuredWidth();
        }
        if (h != 0) {
            textHeight = h;
        } else {
            textHeight = getMeasuredHeight();
        }

        backPaint = getPaint();
        if (vertical) {
            // Runs down the view's height: the first colour holds until 40 % of the way down, then
            // blends to the second colour at the bottom.
            linearGradient = new LinearGradient(0, 0, 0, textHeight,
                    new int[]{
                            Color.parseColor("#e61e12"),
                            Color.parseColor("#ffff34")},
                    new float[]{0.4f, 1.0f},
                    Shader.TileMode.CLAMP);
        } else {
            // Runs from the bottom-left corner to the top-right corner. The outer colour sits at
            // both ends, and the inner colour holds as a band between 40 % and 60 %.
            linearGradient = new LinearGradient(0, textHeight, textWidth, 0,
                    new int[]{
                            Color.parseColor("#ffff34"),
                            Color.parseColor("#e61e12"),
                            Color.parseColor("#e61e12"),
                            Color.parseColor("#ffff34")},
                    new float[]{0.0f, 0.4f, 0.6f, 1.0f},
                    Shader.TileMode.CLAMP);
        }
        // The shader goes on the TextView's own paint, so super.onDraw fills the glyphs with the
        // gradient. With a shader set, only the alpha of the paint's colour applies, and black
        // makes it opaque.
        backPaint.setShader(linearGradient);
        backPaint.setColor(Color.BLACK);
        matrix = new Matrix();
    }

    /**
     * Keeps the mirror's layout params the same as this view's.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        mirrorView.setLayoutParams(params);
    }
}
