/*
 * Wraps the server's list of suggestions the user is doing or has done, which Gson deserializes
 * into suggestionHistory, and turns that list into display titles. The constructor starts with an
 * empty list so that getSuggestedTitles works before any data is set.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SuggestionsDoingAndDoneResponse implements NoProguard, Serializable {

    public SuggestionsDoingAndDoneResponse() {
        setSuggestionHistory(new ArrayList<SuggestionConciseInfo>());
    }

    /**
     * Returns one title per history entry in list order, plus a final localized "others" string.
     * With two entries the array has three slots: indexes 0 and 1 hold titles and index 2 holds
     * the extra string. An empty history yields only that string.
     */
    public String[] getSuggestedTitles(Context context) {
        String[] titles = new String[getSuggestionHistory().size() + 1];
        for (int i = 0; i < getSuggestionHistory().size(); i++) {
            titles[i] = getSuggestionHistory().get(i).getTitle();
        }
        titles[getSuggestionHistory().size()] = context.getResources().getString(R.string.others);
        return titles;
    }

    /**
     * @return The suggestionHistory
     */
    public List<SuggestionConciseInfo> getSuggestionHistory() {
        return suggestionHistory;
    }

    /**
     * @param suggestionHistory The suggestionHistory
     */
    public void setSuggestionHistory(List<SuggestionConciseInfo> suggestionHistory) {
        this.suggestionHistory = suggestionHistory;
    }

    @SerializedName("suggestionHistory")
    private List<SuggestionConciseInfo> suggestionHistory;
    private static final long serialVersionUID = -4707373871644552876L;

}
