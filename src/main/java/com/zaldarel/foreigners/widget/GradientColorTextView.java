/*
 * A text view that paints its text with a horizontal two-color linear gradient spanning its
 * measured width. onDraw does not call the parent, so it draws the text itself as a single line,
 * centred using the bounds measured by the view's own paint.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GradientColorTextView extends AppCompatTextView {

    private LinearGradient mLinearGradient;
    private Paint mPaint;
    private int mViewWidth = 0;
    private Rect mTextBound = new Rect();        // 获得文本宽高所占的空间大小

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        mViewWidth = getMeasuredWidth();
        mPaint = getPaint();
        //显示的文本
        String mTipText = this.getText().toString();
        //静态着色器，按照颜色数量平分宽度，平滑过渡
        mPaint.getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0,
                new int[]{0xFFFF8B00, 0xFFFF3600},
                null, Shader.TileMode.REPEAT);//参数：开始X,开始Y,结束X,结束Y,渐变颜色数组,渐变停止位置数组，平铺方式
        //给当前画笔设置着色器
        mPaint.setShader(mLinearGradient);
        // A 200 px wide view with text 80 px wide gives startX 200/2 − 80/2 = 60.
        int startX = this.getMeasuredWidth() / 2 - mTextBound.width() / 2;
        // The baseline sits half the text height below the centre: text 20 px tall in a 60 px view
        // lands at 30 + 10 = 40.
        int startY = this.getMeasuredHeight() / 2 + mTextBound.height() / 2;
        canvas.drawText(mTipText, startX, startY, mPaint);

    }
}
