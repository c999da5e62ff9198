/*
 * Sizes the image view so its height follows the drawable's aspect ratio at the width offered by
 * the parent. When there is no drawable, it falls back to the standard ImageView measurement.
 */
package ir.tapsell.tapsellvideosdk.styledview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class AspectRatioImageView extends ImageView implements NoProguard {

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // Only the width size is read; the height spec is ignored, so the parent's height
            // limit never caps the result.
            int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);

            // Multiplying before dividing keeps integer precision: width 300 with a 200x100
            // drawable gives 300*100 = 30000, then 30000/200 = 150.
            int desiredHeight = desiredWidth * getDrawable().getIntrinsicHeight();
            desiredHeight = desiredHeight / getDrawable().getIntrinsicWidth();

            setMeasuredDimension(desiredWidth, desiredHeight);
        } catch (NullPointerException e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            e.printStackTrace();
        }
    }
}
