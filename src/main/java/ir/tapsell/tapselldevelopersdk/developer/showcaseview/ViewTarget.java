/*
 * Wraps a view and reports its visible on-screen rectangle, which the showcase leaves undimmed as
 * its hole.
 */
package ir.tapsell.tapselldevelopersdk.developer.showcaseview;

import android.graphics.Rect;
import android.view.View;

/**
 * The view a showcase points at.
 */
public class ViewTarget {

    private final View view;
    private final boolean highlight;

    /**
     * @param highlight whether the view is shown through the dimmed cover
     */
    public ViewTarget(View view, boolean highlight) {
        this.view = view;
        this.highlight = highlight;
    }

    /**
     * Returns an empty rectangle, meaning no hole, when the view is null or highlight is false.
     * Otherwise getGlobalVisibleRect fills the rectangle in global coordinates.
     */
    Rect getBounds() {
        Rect rect = new Rect();
        if (view != null && highlight)
            view.getGlobalVisibleRect(rect);
        return rect;
    }
}
