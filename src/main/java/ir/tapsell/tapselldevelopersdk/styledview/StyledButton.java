/*
 * Sends every setText through StyledTextView.fontAndReshape after the text is set; setPlainText
 * sets text without that step.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * A button in the SDK's font: every text change reapplies it; setPlainText bypasses that.
 */
public class StyledButton extends Button implements NoProguard {

    public StyledButton(Context context) {
        super(context);
    }

    public StyledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlainText(CharSequence text, BufferType type) {
        // Calls Button's setText directly, skipping the override below.
        super.setText(text, type);
    }

    /**
     * TextView's shorter setText overloads end in this one, so the font step runs for each of
     * them.
     */
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        StyledTextView.fontAndReshape(this);
    }
}
