package com.rodolfonavalon.shaperipplelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rodolfonavalon.shaperipplelibrary.b.b_2;

/**
 * Stand-in for the ripple view library: draws still ripples of its shape around the centre, each
 * fainter than the one inside it. It does not animate, so test loopers never wait on it.
 */
public class ShapeRipple extends View {
    private static final int RIPPLES = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private b_2 shape = new b_2();

    public ShapeRipple(Context context) {
        this(context, null);
    }

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
    }

    public void setRippleShape(b_2 shape) {
        this.shape = shape;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 1; i <= RIPPLES; i++) {
            float fraction = i / (float) RIPPLES;
            paint.setColor(Color.argb((int) (255 * (1.2f - fraction)), 255, 255, 255));
            shape.draw(canvas, getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
    }
}
