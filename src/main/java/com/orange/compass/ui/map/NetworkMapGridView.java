package com.orange.compass.ui.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Grid drawn over the antenna map when no map tiles can be shown (no data connection), with a
 * 1 km mesh scaled from the diagonal of the visible map.
 */
public class NetworkMapGridView extends View {

    /** Diagonal of the visible map in metres, set by the map screen. */
    public double gridDistance;
    public final Paint paint = new Paint();

    public NetworkMapGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double diagonalPx = Math.hypot(getWidth(), getHeight());
        if (gridDistance <= 0 || diagonalPx <= 0) {
            return;
        }
        float step = (float) (diagonalPx * 1000 / gridDistance);
        if (step < 8) {
            return;
        }
        for (float x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
