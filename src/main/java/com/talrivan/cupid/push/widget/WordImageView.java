/*
 * Draws its contentDescription text in white, centered over the image. The text is split into at
 * most two rows and the font is sized to fit.
 */
package com.talrivan.cupid.push.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 通话按钮：在圆形底色上写出 contentDescription 所指的文字（挂断、接听、视频接听）
 */
public class WordImageView extends ImageView {
    /**
     * Anti-aliased, white and center-aligned, so the x passed to drawText marks the middle of each
     * row.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String word = getContentDescription().toString();
        // 超过两个字分两行写，字号按每行字数缩放，放进圆内
        int rows = word.length() > 2 ? 2 : 1;
        // Rounds up so two rows split the text evenly: 4 characters give 2 per row, and 3 give 2
        // then 1. Text of one or two characters stays on a single row.
        int perRow = (word.length() + rows - 1) / rows;
        // For example, a 90×90 view with 2 characters per row gives min(30, 27) = 27.
        paint.setTextSize(Math.min(getHeight() / 3f, getWidth() * 0.6f / perRow));
        float rowHeight = paint.descent() - paint.ascent();
        // ascent is negative, so subtracting it moves from the top of the centered text block down
        // to the first baseline.
        float baseline = (getHeight() - rowHeight * rows) / 2f - paint.ascent();
        for (int i = 0; i < rows; i++) {
            // The end index is capped at the text length, so a shorter last row does not run past
            // the text.
            canvas.drawText(word, i * perRow, Math.min(word.length(), (i + 1) * perRow), getWidth() / 2f, baseline + i * rowHeight, paint);
        }
    }
}
