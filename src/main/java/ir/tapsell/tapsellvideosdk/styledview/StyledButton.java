/*
 * Makes a button that restyles itself after every text change. The overridden setText stores the
 * text and then calls fontAndReshape. That method flattens the text to a plain String, stores it
 * again through setPlainText, and applies the yekan.ttf asset typeface and a fixed 15sp size.
 */
package ir.tapsell.tapsellvideosdk.styledview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class StyledButton extends Button implements NoProguard {

    public StyledButton(Context context) {
        super(context);
    }

    public StyledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every branch yields a plain String, so any spans on the text are dropped. The typeface is
     * loaded from assets again on every call. If loading fails, the error is printed and the
     * previous typeface stays, but the size is still set.
     */
    public static void fontAndReshape(Button btn){
        String text;
        if (btn.getText() instanceof SpannedString) {
            text = ((SpannedString) btn.getText()).toString();
        } else if (btn.getText() instanceof SpannableString) {
            text = ((SpannableString) btn.getText()).toString();
        } else {
            text = btn.getText().toString();
        }

        // setPlainText goes straight to the superclass, so the overridden setText is not
        // re-entered and fontAndReshape does not recurse.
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
     * Sets text without triggering the restyling in setText; fontAndReshape relies on this to
     * avoid recursion.
     */
    public void setPlainText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The superclass call must come first so that fontAndReshape reads the new text rather
        // than the old one.
        super.setText(text, type);
        fontAndReshape(this);
    }
}
