/*
 * Builds a horizontal row of text tabs, one per page of a ViewPager's adapter, and colors the
 * current page's tab apart from the rest. setViewPager must run after the pager has an adapter. It
 * rebuilds every tab, wires each click to select its page, and subscribes to page changes so that
 * mark recolors the row. tabViews holds the tabs in page order so that mark can index them by
 * position.
 */
package ir.tapsell.tapselldevelopersdk.ui.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per page of a ViewPager; the current one is marked, a click opens its page.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    /**
     * Tabs in page order: index i is the tab for adapter page i, which mark relies on when it
     * compares indexes with the selected position.
     */
    private final List<View> tabViews = new ArrayList<>();
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        tabViews.clear();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Copied into a final local so each click listener keeps its own page number rather
            // than the changing loop counter.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 16, 16, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 splits the strip evenly, so with 4 pages each tab gets a
            // quarter of the width.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabViews.add(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        // Colors the initial selection, because onPageSelected is only called when a page becomes
        // selected later.
        mark(pager.getCurrentItem());
    }

    /**
     * Every tab gets the muted color except the one at index current; a position outside the list
     * leaves all tabs muted.
     */
    private void mark(int current) {
        for (int i = 0; i < tabViews.size(); i++)
            ((TextView) tabViews.get(i)).setTextColor(getResources().getColor(
                    i == current ? R.color.devsdk_primary : R.color.devsdk_muted));
    }

    /**
     * Returns the live list itself, so anything a caller changes in it also changes what mark
     * walks over.
     */
    public List<View> getTabViews() {
        return tabViews;
    }
}
