/*
 * Each updateAmplitude call clamps the value, shifts the wave's phase by 0.5 rad and invalidates.
 * onDraw then rebuilds the whole path from those two fields, so the wave appears to move with
 * every new sample.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a sound wave across the view whose height follows the last amplitude (0..1) given.
 */
public class WaveformView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude;
    private float phase;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
    }

    public void updateAmplitude(float amplitude) {
        this.amplitude = Math.max(0f, Math.min(1f, amplitude));
        phase += 0.5f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float mid = getHeight() / 2f;
        path.reset();
        path.moveTo(0, mid);
        for (int x = 0; x <= width; x += 4) {
            // Three sine periods span the width, and the peak lies amplitude times half the height
            // from the middle, so 1 touches top and bottom; max(1, width) avoids dividing by zero
            // before layout.
            double y = mid + amplitude * mid * Math.sin(x * 2 * Math.PI / Math.max(1, width) * 3 + phase);
            path.lineTo(x, (float) y);
        }
        canvas.drawPath(path, paint);
    }
}
