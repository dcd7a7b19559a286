/*
 * Draws justified multi-line text by breaking the setMText text one character at a time.
 * breakLines does the breaking for both passes: onMeasure calls it without a canvas to count lines
 * for the height, and onDraw calls it with the canvas to place each character.
 */
package com.evronia.health.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的多行文本
 * setMText的文本按字符折行，每个整行的字符均匀铺满一行，适合中英文混排；颜色、字号取自TextView。
 */
public class MTextView extends TextView {

    private CharSequence mText = "";

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMText(CharSequence text) {
        mText = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Uses the spec size whatever its mode; empty text gives 0 lines, so the height is only
        // the padding.
        int lineCount = breakLines(width - getPaddingLeft() - getPaddingRight(), null);
        setMeasuredDimension(width, lineCount * getLineHeight() + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        breakLines(getWidth() - getPaddingLeft() - getPaddingRight(), canvas);
    }

    /**
     * 折行，canvas不为null时同时绘制；返回行数
     */
    private int breakLines(int width, Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        String text = mText.toString();
        int lines = 0;
        int start = 0;
        while (start < text.length()) {
            int end = start;
            float lineWidth = 0;
            while (end < text.length() && text.charAt(end) != '\n') {
                float charWidth = paint.measureText(text, end, end + 1);
                // The end > start check puts at least one character on each line, so a width too
                // narrow for any character still moves forward.
                if (lineWidth + charWidth > width && end > start) {
                    break;
                }
                lineWidth += charWidth;
                end++;
            }
            if (canvas != null) {
                // Only lines broken for width are stretched; a line that ends at a newline or at
                // the end of the text keeps normal spacing.
                boolean fullLine = end < text.length() && text.charAt(end) != '\n' && end - start > 1;
                // Spreads the spare width over the gaps: 9 characters 92 px wide in 100 px give 8
                // / 8 = 1 px per gap.
                float gap = fullLine ? (width - lineWidth) / (end - start - 1) : 0;
                float x = getPaddingLeft();
                float y = getPaddingTop() + lines * getLineHeight() - paint.ascent();
                for (int i = start; i < end; i++) {
                    canvas.drawText(text, i, i + 1, x, y, paint);
                    x += paint.measureText(text, i, i + 1) + gap;
                }
            }
            lines++;
            // Skips the newline, so "ab\n" gives one line and no trailing empty line.
            start = end < text.length() && text.charAt(end) == '\n' ? end + 1 : end;
        }
        return lines;
    }
}
