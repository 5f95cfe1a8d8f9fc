/*
 * Draws the text itself instead of calling the TextView's own drawing. It takes line breaks from
 * the TextView's Layout and paints line by line. Every line except the last that does not end in a
 * newline is justified: the space left over is spread evenly after each character. The first
 * baseline sits one text size below the top. Each following line moves down by the font height
 * scaled by the layout's line spacing.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

public class JustifyTextView extends android.support.v7.widget.AppCompatTextView {
    /**
     * Refreshed from the measured width on every draw; drawJustifiedLine uses it as the target
     * line width.
     */
    private int viewWidth;
    /**
     * Shared with drawJustifiedLine, which draws at the current value before onDraw advances it.
     */
    private int baseline;

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = this.getPaint();
        paint.setColor(this.getCurrentTextColor());
        paint.drawableState = this.getDrawableState();
        viewWidth = this.getMeasuredWidth();
        String text = this.getText().toString();

        // 获取基线并加上一个字的高度到相应的位置
        this.baseline = 0;
        // The first baseline equals the text size in pixels, measured from the top edge with no
        // padding added.
        this.baseline = (int) (this.baseline + this.getTextSize());
        Layout layout = getLayout();
        // Before the first layout pass there is no Layout, so nothing is drawn.
        if (layout == null) {
            return;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int fontHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // For example, ascent -20 and descent 5 give 25, and a multiplier of 1.2 with add 0 gives
        // a 30 px step per line.
        fontHeight = (int) (fontHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        // 遍历每行文字，取得文字开始与结束的位置
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            // 计算每行文字的宽度
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            // An empty substring ends the loop, so no later lines are drawn.
            if (line.equals("")) {
                break;
            }

            // 判断是不是最后一行不需要两端对齐
            if (i < layout.getLineCount() - 1) {
                // 不是最后一行，结尾不是换行符，两端对齐
                if (endsWithoutNewline(line)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    // 已经换行了，不需要两端对齐
                    canvas.drawText(line, 0, this.baseline, paint);
                }
            } else {
                canvas.drawText(line, 0, this.baseline, paint);
            }

            // 绘制完成后进入下一行
            this.baseline += fontHeight;
        }
    }

    /**
     * 分别绘制每个文字
     * @param canvas
     * @param lineStart 每行第一个字符的下标
     * @param line 每行绘制的文字
     * @param totalwidth 所有文字的宽度
     */
    private void drawJustifiedLine(Canvas canvas, int lineStart, String line, float totalwidth) {
        float x = 0;
        // A line starting with two ASCII spaces is drawn as an indent, and the rest of the line
        // begins after their width.
        if (isIndented(lineStart, line)) {
            // 先绘制空格
            canvas.drawText("  ", x, this.baseline, getPaint());
            // 绘制的起始位置往后移动两个空格的宽度
            x += StaticLayout.getDesiredWidth("  ", this.getPaint());
            line = line.substring(2);
        }

        // 每个字符串间添加的空隙
        int lenght = line.length() - 1;

        int rightPadding = 0;
        // 绘制行首，长度>2并且前2个文字都是中文全角空格
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000') {
            // 行首的两个全角空格一起绘制，不添加间隙
            String temp = line.substring(0, 2);
            float rightWidth = StaticLayout.getDesiredWidth(temp, this.getPaint());
            canvas.drawText(temp, x, this.baseline, this.getPaint());
            x += rightWidth;
            rightPadding = 2;
        }

        // 根据剩余空间和间隔数得到每次绘制后增加的空格数
        float d = (viewWidth - totalwidth) / lenght;
        // Starting at 2 skips the two full-width spaces that were already drawn together above.
        for (int i = rightPadding; i < line.length(); i++) {
            // 将文字绘制出来并增加距离
            String c = String.valueOf(line.charAt(i));
            float cw = StaticLayout.getDesiredWidth(c, this.getPaint());
            canvas.drawText(c, x, this.baseline, this.getPaint());
            x += cw + d;
        }
    }

    /**
     * 是否缩进
     */
    private boolean isIndented(int lineStart, String line) {
        // The indent test needs more than three characters and two leading ASCII spaces. The
        // lineStart argument is not read.
        if (line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 结尾是否不是换行符
     */
    private boolean endsWithoutNewline(String line) {
        // An empty line counts as ending without text, so it is not justified.
        if (line.length() == 0) {
            return false;
        } else if (line.charAt(line.length() - 1) != '\n') {
            return true;
        } else {
            return false;
        }
    }

}
