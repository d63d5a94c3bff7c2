/*
 * Builds its list from the suggestions that the hosting FirstPage activity has already loaded; no
 * request is made here. An anonymous ItemsAdapter fills each row with the title, the award and an
 * icon that UiProvider loads asynchronously. A click starts CtaDescription with the chosen
 * suggestion. getItemsAdapter returns null until onCreateView has run.
 */
package ir.tapsell.tapselldevelopersdk.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.CtaDescription;
import ir.tapsell.tapselldevelopersdk.FirstPage;
import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.adapters.ItemsAdapter;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestedCallToActionsItem;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsListResponse;
import ir.tapsell.tapselldevelopersdk.ui.UiProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer wall's offers: the loaded suggestions; a click opens the offer's description page.
 */
public class OffersFragment extends Fragment {

    private ItemsAdapter<SuggestedCallToActionsItem> itemsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be FirstPage, otherwise this cast throws; the data is read once, when the
        // view is created.
        SuggestionsListResponse response = ((FirstPage) getActivity()).getSuggestions();
        // When nothing has loaded yet, the list is empty rather than null, so the adapter and the
        // click handler always have a list to use.
        final List<SuggestedCallToActionsItem> offers = response == null
                ? new ArrayList<SuggestedCallToActionsItem>() : response.getSuggestions();
        itemsAdapter = new ItemsAdapter<SuggestedCallToActionsItem>(getActivity(), offers, R.layout.offer_item) {
            // The award is concatenated with an empty string to turn the int into text, because
            // passing an int to setText is taken as a string resource id.
            @Override
            protected void bind(View view, SuggestedCallToActionsItem item) {
                ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
                ((TextView) view.findViewById(R.id.award)).setText("" + item.getAwardCoin());
                // Returns at once; the bitmap is set later on the main thread, and a null or empty
                // URL leaves the icon as it is.
                UiProvider.getInstance(context).showLogo(item.getIconUrl(), (android.widget.ImageView) view.findViewById(R.id.icon));
            }
        };
        ListView list = new ListView(getActivity());
        // Giving the list a fixed id lets the framework save and restore its state, such as the
        // scroll position, across recreation.
        list.setId(R.id.list);
        list.setAdapter(itemsAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the same list the adapter shows, and there is no header, so the
                // position maps straight to the item.
                SuggestedCallToActionsItem suggestion = offers.get(position);
                Intent intent = new Intent(getActivity(), CtaDescription.class);
                intent.putExtra("title", suggestion.getTitle());
                // The award is passed as text, built the same way as in the row, next to the
                // title, the html and the whole suggestion.
                intent.putExtra("award", "" + suggestion.getAwardCoin());
                intent.putExtra("html", suggestion.getHtmlDescription());
                intent.putExtra("suggest", suggestion);
                startActivity(intent);
            }
        });
        return list;
    }

    public ItemsAdapter<SuggestedCallToActionsItem> getItemsAdapter() {
        return itemsAdapter;
    }
}
