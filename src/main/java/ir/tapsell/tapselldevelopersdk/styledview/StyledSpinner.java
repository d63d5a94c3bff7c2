/*
 * A plain Spinner subclass that adds no behaviour of its own; its two constructors let it be
 * created in code or inflated from a layout.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * The SDK's spinner; its items are styled by their layouts.
 */
public class StyledSpinner extends Spinner implements NoProguard {

    public StyledSpinner(Context context) {
        super(context);
    }

    public StyledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
