package arc;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import util.ArcStyles;

/**
 * Turning arcs, one per configured colour, drawn in a square of the configured size at the centre
 * of the bounds; the complete-arc style closes them into a ring.
 */
public class ArcDrawable extends Drawable implements Animatable {
    public final ArcLoaderConfig config;
    public final View view;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean running;
    public int angle;

    public ArcDrawable(ArcLoaderConfig config, View view) {
        this.config = config;
        this.view = view;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(config.strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius is half the smaller of size and bounds, minus the stroke width, so the
        // round-capped stroke stays inside. For example, size 100 in 200x80 bounds with a stroke
        // of 4 gives 80 / 2 - 4 = 36.
        float half = Math.min(config.size, Math.min(getBounds().width(), getBounds().height())) / 2f - config.strokeWidth;
        RectF oval = new RectF(getBounds().exactCenterX() - half, getBounds().exactCenterY() - half,
                getBounds().exactCenterX() + half, getBounds().exactCenterY() + half);
        // With an empty colors array, part is infinite but nothing is drawn because the loop does
        // not run.
        float part = 360f / config.colors.length;
        // The complete style sweeps each colour's whole share so the arcs meet in a ring.
        // Otherwise 60 percent is drawn; with 3 colours, part is 120 and sweep is 72.
        float sweep = config.style == ArcStyles.COMPLETE_ARC ? part : part * 0.6f;
        for (int i = 0; i < config.colors.length; i++) {
            paint.setColor(config.colors[i]);
            canvas.drawArc(oval, angle + i * part, sweep, false, paint);
        }
        if (running) {
            // The modulo keeps the angle within 0..359. At a speed of 5, one full turn takes 72
            // frames.
            angle = (angle + config.speed) % 360;
            // The next frame is requested from draw itself, so after stop() the turning ends with
            // the current frame.
            view.postInvalidateOnAnimation();
        }
    }

    @Override
    public void start() {
        running = true;
        // invalidateSelf triggers the first draw, which then keeps the frame loop going.
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The arcs cover only part of the bounds, so the drawable is translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
