/*
 * Shows the products from the host FirstPage's loaded suggestions, or an empty list, in a ListView
 * built in code. Each row shows the title, the price and a DonutProgress ring. The coin balance is
 * read from AppPreferences each time a row is bound, so the rings follow the stored balance
 * whenever the list redraws. The host must be FirstPage for the cast to succeed.
 */
package ir.tapsell.tapselldevelopersdk.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.adapters.ItemsAdapter;
import ir.tapsell.tapselldevelopersdk.developer.models.AvailableProductItem;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.styledview.DonutProgress;
import ir.tapsell.tapselldevelopersdk.utils.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer wall's products: what the user can get for coins; each ring shows how much of its
 * price the user's coins cover.
 */
public class ProductsFragment extends Fragment {

    private ItemsAdapter<AvailableProductItem> itemsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SuggestionsListResponse response = ((FirstPage) getActivity()).getSuggestions();
        List<AvailableProductItem> products = response == null
                ? new ArrayList<AvailableProductItem>() : response.getAvailableProductItems();
        itemsAdapter = new ItemsAdapter<AvailableProductItem>(getActivity(), products, R.layout.product_item) {
            @Override
            protected void bind(View view, AvailableProductItem item) {
                // Read again for every bound row, so a changed balance appears as soon as the
                // adapter redraws.
                int coins = AppPreferences.getInstance(context).getTapCoinAmount();
                ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
                ((TextView) view.findViewById(R.id.price)).setText("" + item.getPrice());
                DonutProgress progress = (DonutProgress) view.findViewById(R.id.donut_progress);
                // Integer maths, multiplying before dividing: 30 coins against a price of 120 give
                // 30*100/120 = 25, and 300 coins give 250, which setProgress clamps to 100. A
                // price of zero or less counts as fully covered and also avoids dividing by zero.
                progress.setProgress(item.getPrice() <= 0 ? progress.getMax() : coins * progress.getMax() / item.getPrice());
            }
        };
        ListView list = new ListView(getActivity());
        list.setAdapter(itemsAdapter);
        return list;
    }

    public ItemsAdapter<AvailableProductItem> getItemsAdapter() {
        return itemsAdapter;
    }
}
