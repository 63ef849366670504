// Stand-in for the color picker's lightness slider (not served here): a bar from white to black,
// shown only.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class LightnessSlider extends View {
    private final Paint barPaint = new Paint();

    public LightnessSlider(Context context) {
        this(context, null);
    }

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        barPaint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the bar only, with no handle or touch handling; the library's slider can be
        // dragged to set the picker's lightness.
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
    }
}
