package com.rodolfonavalon.shaperipplelibrary.b;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for the ripple view library: the circle shape a ShapeRipple draws.
 */
public class b_2 {
    /** Draws one ripple of the given radius centred on (x, y). */
    public void draw(Canvas canvas, float x, float y, float radius, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }
}
