package com.shinelw.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ColorArcProgressBar gauge library, which no registry here serves. It draws a
 * grey background arc of 270 degrees and a green front arc whose sweep follows the current value
 * out of 100.
 */
public class ColorArcProgressBar extends View {
    private static final float sweepAngle = 270;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float currentValues;

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(24 * context.getResources().getDisplayMetrics().density);
        backgroundPaint.setColor(Color.LTGRAY);
        frontPaint.set(backgroundPaint);
        frontPaint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
    }

    public void setCurrentValues(float currentValues) {
        this.currentValues = currentValues;
        invalidate();
    }

    public float getCurrentValues() {
        return currentValues;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = backgroundPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 135, sweepAngle, false, backgroundPaint);
        canvas.drawArc(bounds, 135, sweepAngle * currentValues / 100, false, frontPaint);
    }
}
