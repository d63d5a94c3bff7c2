/*
 * Collects a target, a string resource and a click listener through chained setters. build creates
 * the ShowcaseView, applies the target and the text, and adds the view at full width and height to
 * the window's decor view, so it covers the whole screen, app content included.
 */
package ir.tapsell.tapselldevelopersdk.developer.showcaseview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a showcase and lays it over the activity's window.
 */
public class ShowcaseBuilder {

    private final Activity activity;
    private ViewTarget target;
    /**
     * A string resource id that stays 0 until setContentText is called; build resolves it with
     * getString, so it must be set before build.
     */
    private int contentText;
    private View.OnClickListener listener;

    public ShowcaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public ShowcaseBuilder setTarget(ViewTarget target) {
        this.target = target;
        return this;
    }

    public ShowcaseBuilder setContentText(int resId) {
        this.contentText = resId;
        return this;
    }

    public ShowcaseBuilder setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public ShowcaseView build() {
        // The listener goes to the showcase's button only; touches on the rest of the cover are
        // not passed to it.
        ShowcaseView view = new ShowcaseView(activity, listener);
        view.setTarget(target);
        // The text is resolved now, once, so later changes of configuration or locale do not
        // update it.
        view.setContentText(activity.getString(contentText));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
