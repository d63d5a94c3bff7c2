/*
 * Base list adapter that subclasses complete with bind(): getView reuses the recycled view when
 * one is given, otherwise inflates the layout, then binds the item.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one item layout; it keeps the view of the first item (the tutorial points at
 * it).
 */
public abstract class ItemsAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> items;
    private final int layout;
    /**
     * Null until the first row is drawn, then the view most recently used for position 0.
     */
    private View firstItemView;

    public ItemsAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    protected abstract void bind(View view, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false applies the parent's layout params but leaves adding
        // the view to the list itself.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        bind(view, items.get(position));
        if (position == 0)
            firstItemView = view;
        return view;
    }

    public View getFirstItemView() {
        return firstItemView;
    }
}
