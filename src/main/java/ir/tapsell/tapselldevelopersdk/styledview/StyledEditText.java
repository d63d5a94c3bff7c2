/*
 * An EditText that restyles itself on every setText. It applies the Yekan font from the app's
 * assets and a fixed 15sp text size.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannedString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.NoProguard;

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
     * The extracted plain string is used only when the view is a StyledButton. That view gets its
     * text reset without spans through setPlainText. The typeface is loaded from the asset file on
     * every call.
     */
    public static void fontAndReshape(TextView view) {

        String txt = "";
        if (view.getText() instanceof SpannedString)
            txt = ((SpannedString) view.getText()).toString();
        else if (view.getText() instanceof SpannableString)
            txt = ((SpannableString) view.getText()).toString();
         else
             txt = view.getText().toString();

        if (view instanceof StyledButton) {
            ((StyledButton) view).setPlainText(txt, TextView.BufferType.NORMAL);
        }

        Typeface typeFace = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Yekan.ttf");
        view.setTypeface(typeFace);

        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    /**
     * Sets text without the font and size pass, so it does not re-enter fontAndReshape.
     */
    public void setPlainText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    /**
     * Every text change through this overload reapplies the font and the 15sp size, overriding any
     * size set in XML.
     */
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

        fontAndReshape(this);
    }

}
