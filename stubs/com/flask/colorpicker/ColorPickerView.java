// Stand-in for the color picker wheel (not served here): hue around the circle, saturation from
// the centre out; a touch reports the color under the finger.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {
    private final List<OnColorChangedListener> listeners = new ArrayList<OnColorChangedListener>();
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    private float markerX = -1;
    private float markerY = -1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3);
        markerPaint.setColor(Color.BLACK);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        radius = Math.max(0, Math.min(w, h) / 2f - 8);
        // The sweep runs clockwise from 3 o'clock, the same way the touch angle is measured.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        huePaint.setShader(new SweepGradient(centerX, centerY, hues, null));
        if (radius > 0) {
            saturationPaint.setShader(new RadialGradient(centerX, centerY, radius,
                    Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, saturationPaint);
        if (markerX >= 0) {
            canvas.drawCircle(markerX, markerY, 10, markerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (radius <= 0 || (action != MotionEvent.ACTION_DOWN
                && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP)) {
            return super.onTouchEvent(event);
        }
        // Gives the exact color under the touch point. The library instead picks the nearest of
        // the colored dots its renderer draws.
        int color = colorAt(event.getX(), event.getY());
        for (OnColorChangedListener listener : listeners) {
            listener.onColorChanged(color);
        }
        invalidate();
        return true;
    }

    // Hue from the angle around the centre, saturation from the distance (the edge and beyond
    // count as full); the marker is kept on the wheel.
    private int colorAt(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        float distance = (float) Math.hypot(dx, dy);
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (hue < 0) {
            hue += 360;
        }
        float saturation = Math.min(distance / radius, 1f);
        float scale = distance > radius ? radius / distance : 1f;
        markerX = centerX + dx * scale;
        markerY = centerY + dy * scale;
        // Brightness is fixed at 1, so no lightness applies. In the library the picker's
        // lightness, which its slider sets, changes the reported color.
        return Color.HSVToColor(new float[]{hue, saturation, 1f});
    }
}
