/*
 * Measures the image view from whichever of the two offered sizes is non-zero, deriving the
 * missing side from the drawable's aspect ratio. With no drawable, or when both sizes are zero, it
 * measures as 0x0. If any step throws, it falls back to the standard ImageView measurement.
 */
package ir.tapsell.tapsellvideosdk.styledview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class ScaleImageView extends ImageView implements NoProguard {

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {

            final Drawable d = getDrawable();

            // Without a drawable the view takes no space at all, rather than using the default
            // measurement.
            if (d == null) {
                setMeasuredDimension(0, 0);
                return;
            }

            int desiredWidh = MeasureSpec.getSize(widthMeasureSpec);
            int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

            // Both sizes zero gives no dimension to scale from, so the view measures as 0x0.
            if(desiredHeight == 0 && desiredWidh == 0) {
                setMeasuredDimension(desiredWidh, desiredHeight);
                return;
            }

            // Height is derived from width: width 400 with a 100x50 drawable gives 400*50/100 =
            // 200.
            if(desiredHeight == 0) {
                desiredHeight = desiredWidh * d.getIntrinsicHeight();
                desiredHeight = desiredHeight / d.getIntrinsicWidth();
                setMeasuredDimension(desiredWidh, desiredHeight);
                return;
            }

            // Width is derived from height: height 120 with a 100x50 drawable gives 120*100/50 =
            // 240.
            if(desiredWidh == 0) {
                desiredWidh = desiredHeight * d.getIntrinsicWidth();
                desiredWidh = desiredWidh / d.getIntrinsicHeight();
                setMeasuredDimension(desiredWidh, desiredHeight);
                return;
            }

            // When both sizes are non-zero they are used exactly as given, so the aspect ratio is
            // not enforced.
            setMeasuredDimension(desiredWidh, desiredHeight);
            return;
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
