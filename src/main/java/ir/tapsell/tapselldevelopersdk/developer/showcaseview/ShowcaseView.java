/*
 * Draws a translucent black cover in four rectangles around the target's on-screen bounds, leaving
 * that rectangle undimmed, with a centred text and a button on top. The builder supplies the
 * target and the text after construction. setTarget and setStyle call invalidate so that the cover
 * is redrawn, while changes to the text and the button are laid out by those child views
 * themselves.
 */
package ir.tapsell.tapselldevelopersdk.developer.showcaseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A dimmed cover over the screen that leaves its target visible, with a text and a button.
 */
public class ShowcaseView extends RelativeLayout {

    private final TextView text;
    private final Button button;
    private ViewTarget target;
    private final Paint cover = new Paint();

    ShowcaseView(Context context, View.OnClickListener listener) {
        super(context);
        // A RelativeLayout skips onDraw by default; without this call the cover would never be
        // painted.
        setWillNotDraw(false);
        // Black with an alpha of 0xb0, which is 176 of 255 (about 69 percent opaque); setStyle can
        // replace it.
        cover.setColor(Color.argb(0xb0, 0, 0, 0));
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(32, 32, 32, 32);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT);
        addView(text, textParams);
        button = new Button(context);
        button.setOnClickListener(listener);
        // No placement rules are given, so the button sits at the top left until setButtonPosition
        // replaces its layout params.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Being clickable makes the cover consume touches, so the views beneath it, including the
        // target, receive none.
        setClickable(true);
    }

    public void setTarget(ViewTarget target) {
        this.target = target;
        invalidate();
    }

    public void setContentText(String content) {
        text.setText(content);
    }

    public void setButtonPosition(LayoutParams params) {
        button.setLayoutParams(params);
    }

    public void setStyle(int styleRes) {
        // Reads two attributes from the style. Their order in the array fixes the indices: 0 for
        // the cover colour and 1 for the text colour.
        android.content.res.TypedArray a = getContext().obtainStyledAttributes(styleRes,
                new int[]{android.R.attr.colorBackground, android.R.attr.textColor});
        // If an attribute is missing, the text falls back to white and the cover keeps its current
        // colour.
        text.setTextColor(a.getColor(1, Color.WHITE));
        cover.setColor(a.getColor(0, cover.getColor()));
        // Recycled only after both reads, because the TypedArray must not be used after recycle.
        a.recycle();
        invalidate();
    }

    public void setButtonText(String label) {
        button.setText(label);
    }

    public void hide() {
        // GONE stops layout and drawing of the cover, but the view stays attached to the decor
        // view.
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a target the hole is an empty rectangle at 0,0. The first, third and fourth
        // rectangles are then empty, and the second covers the whole view.
        Rect hole = target == null ? new Rect() : target.getBounds();
        // The four bands are above, below, left of and right of the hole. For a hole of
        // 100,200,300,400 they cover y less than 200, y from 400 down, x less than 100 and x from
        // 300 on, the side bands spanning only y 200 to 400.
        canvas.drawRect(0, 0, getWidth(), hole.top, cover);
        canvas.drawRect(0, hole.bottom, getWidth(), getHeight(), cover);
        canvas.drawRect(0, hole.top, hole.left, hole.bottom, cover);
        canvas.drawRect(hole.right, hole.top, getWidth(), hole.bottom, cover);
    }
}
