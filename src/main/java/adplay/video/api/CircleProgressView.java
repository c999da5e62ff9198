/*
 * Custom view drawing a white stroked arc. In determinate mode it sweeps clockwise from the top in
 * proportion to progress over maxProgress; in indeterminate mode a quarter arc rotates, redrawn
 * every animation frame. The setters only store the value and invalidate, and nothing draws until
 * start.
 */
package adplay.video.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/*
 * A circle that fills as the progress grows (or keeps turning when indeterminate); drawn once started
 */

public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean indeterminate = false;
    private boolean started = false;
    private float maxProgress = 100f;
    private float progress = 0f;
    private float startAngle = -90f;

    public CircleProgressView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The stroke is 4 dp in pixels, e.g. 12 px at density 3.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void start() {
        started = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started)
            return;
        // Insetting by half the stroke keeps the arc's full thickness inside the view.
        float half = paint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        if (indeterminate) {
            canvas.drawArc(bounds, startAngle, 90f, false, paint);
            // Advances 6 degrees and asks for another frame, so the spin goes on as long as the
            // view stays indeterminate and keeps being drawn.
            startAngle = (startAngle + 6f) % 360f;
            postInvalidateOnAnimation();
        } else {
            // Progress is capped at the maximum: progress 3 of 5 sweeps 216 degrees, and a maximum
            // of 0 or less draws no arc.
            float sweep = maxProgress > 0 ? 360f * Math.min(progress, maxProgress) / maxProgress : 0f;
            canvas.drawArc(bounds, -90f, sweep, false, paint);
        }
    }
}
