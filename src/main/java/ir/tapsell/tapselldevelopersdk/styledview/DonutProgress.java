/*
 * Draws a light grey full ring with a green arc over it, both stroked at one eighth of the view's
 * smaller side. setProgress clamps the value and asks for a redraw.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * A ring that fills clockwise with the progress (0 to {@link #getMax()}).
 */
public class DonutProgress extends View implements NoProguard {

    /**
     * The fixed scale of the ring, reported by getMax; callers scale their values to it.
     */
    private static final int MAX = 100;
    private int progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
    }

    public int getMax() {
        return MAX;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps to the range 0 to 100: 250 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scales with the view; a 160 by 160 view gets a 20-pixel stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        // Insets the oval by a full stroke width. Because the stroke is centred on the path, half
        // a stroke of margin stays inside the view: at 160 pixels the oval spans 20 to 140 and the
        // paint spans 10 to 150.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise. Float maths avoids truncation:
        // progress 25 gives 360*25/100 = 90 degrees, a quarter of the ring.
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, progressPaint);
    }
}
