/*
 * Draws a circular progress indicator: a grey full ring, a red arc for the progress fraction
 * starting at twelve o'clock and going clockwise, and the integer percentage centred inside. Each
 * setter stores its value and invalidates, so onDraw recomputes everything from the current size.
 */
package com.pelberio.zypg.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条：灰色圆环上画出 progress/max 的圆弧，中间显示百分比。
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mTextSize;
    /**
     * Denominator for the percentage; a value of 0 or less shows 0%.
     */
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default text size is 14sp converted to pixels for this display.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    /** 文字大小，单位 px */
    public void setTextSize(float textSize) {
        mTextSize = textSize;
        invalidate();
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is an eighth of the smaller half-size, and the radius is pulled in by half
        // the stroke so the ring stays inside the view; a 200x200 view gives a stroke of 12.5 and
        // a radius of 93.75.
        float stroke = Math.min(cx, cy) / 8;
        float radius = Math.min(cx, cy) - stroke / 2;
        // Integer division truncates, so 1 of 3 gives 33%.
        int percent = mMax > 0 ? mProgress * 100 / mMax : 0;

        // 灰色底环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // 进度圆弧，从正上方顺时针
        mPaint.setColor(0xFFF25A5A);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // The sweep comes from the truncated percentage, so 33% sweeps 118.8 degrees; values
        // outside 0 to 100 are passed through as they are.
        canvas.drawArc(mOval, -90, 360f * percent / 100, false, mPaint);
        // 中间的百分比
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF333333);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // drawText's y is the baseline, so offsetting by half of ascent plus descent centres the
        // glyphs vertically on cy.
        canvas.drawText(percent + "%", cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
    }
}
