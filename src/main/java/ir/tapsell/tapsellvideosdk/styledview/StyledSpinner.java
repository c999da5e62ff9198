/*
 * Makes a spinner that remembers whether its dropdown was opened. A click sets the flag, and
 * callers read it through isDropdownShown and clear it through setDropdownShown.
 */
package ir.tapsell.tapsellvideosdk.styledview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class StyledSpinner extends Spinner implements NoProguard {

    /**
     * Nothing in this class resets the flag on dismissal; only setDropdownShown(false) clears it.
     */
    private boolean isDropDownMenuShown;

    public StyledSpinner(Context context) {
        super(context);
    }

    public StyledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isDropdownShown() {
        return isDropDownMenuShown;
    }

    @Override
    public boolean performClick() {
        // The flag is set before the superclass opens the dropdown, so it reads true even if
        // opening does nothing.
        isDropDownMenuShown = true;
        return super.performClick();
    }

    public void setDropdownShown(boolean shown) {
        isDropDownMenuShown = shown;
    }

}
