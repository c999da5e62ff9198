/*
 * Makes an edit text that applies the yekan.ttf asset typeface and a fixed 15sp text size after
 * every setText call. The static fontAndReshape does this work and accepts any TextView. A
 * StyledEditText is not a StyledButton, so its own text is never re-set there; only the typeface
 * and size change.
 */
package ir.tapsell.tapsellvideosdk.styledview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class StyledEditText extends EditText implements NoProguard {

    public StyledEditText(Context context) {
        super(context);
    }

    public StyledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The text is flattened to a String, but it is written back only when the view is a
     * StyledButton, so for other TextViews the flattened value goes unused. If the typeface asset
     * fails to load, the error is printed and the size is still set to 15sp.
     */
    public static void fontAndReshape(TextView btn){
        String text;
        if (btn.getText() instanceof SpannedString) {
            text = ((SpannedString) btn.getText()).toString();
        } else if (btn.getText() instanceof SpannableString) {
            text = ((SpannableString) btn.getText()).toString();
        } else {
            text = btn.getText().toString();
        }

        if (btn instanceof StyledButton)
            ((StyledButton) btn).setPlainText(text, BufferType.NORMAL);
        try {
            btn.setTypeface(Typeface.createFromAsset(btn.getContext().getAssets(), "yekan.ttf"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    /**
     * Calls the superclass directly, so the text is set without the font and size being applied
     * again.
     */
    public void setPlainText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The text is stored before fontAndReshape runs, so the restyle applies to the new
        // content.
        super.setText(text, type);
        fontAndReshape(this);
    }
}
