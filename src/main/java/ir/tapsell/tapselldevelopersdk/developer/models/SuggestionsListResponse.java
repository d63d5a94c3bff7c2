/*
 * Holds the suggestions list response on top of ProfileStatusResponse and prepares it for display.
 * After Gson fills the fields, initSuggestions must run before filter, because each item's
 * preCheck relies on the strategies its init() derives. filter then drops suggestions that do not
 * apply on this device, and drops inherited availableProductItems entries that are hidden or
 * filtered out. shuffleSuggestions reorders whatever remains.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;
import ir.tapsell.tapselldevelopersdk.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class SuggestionsListResponse extends ProfileStatusResponse implements NoProguard {

    /**
     * Scans linearly with equals and returns on the first match, so duplicates make no difference;
     * every item's SKU must be non-null.
     */
    public boolean containsProduct(String sku) {
        for (AvailableProductItem item : availableProductItems) {
            if (item.getSku().equals(sku))
                return true;
        }
        return false;
    }

    /**
     * Starts with an empty list so that filter, initSuggestions and shuffleSuggestions work when
     * no suggestions are set.
     */
    public SuggestionsListResponse() {
        setSuggestions(new ArrayList<SuggestedCallToActionsItem>());
    }

    /**
     * Removes entries in place with iterator.remove, so both lists must be modifiable and must not
     * be iterated elsewhere at the same time.
     */
    public void filter(Context context) {
        Iterator<SuggestedCallToActionsItem> iterator = suggestions.iterator();
        while (iterator.hasNext()) {
            SuggestedCallToActionsItem p = iterator.next();
            if (!p.preCheck(context)) {
                iterator.remove();
            }
        }
        Iterator<AvailableProductItem> availableIterator = availableProductItems.iterator();

        while (availableIterator.hasNext()) {
            AvailableProductItem p = availableIterator.next();
            // A product always stays if it is the selected SKU; otherwise it is removed when
            // hidden for this context or when the SKU filter is on. Example: with the filter
            // enabled and selected SKU "a", products "a" and "b" leave only "a".
            if (!p.getSku().equals(AppPreferences.getInstance(context).getSelectedSku()) &&
                    (TapsellDeveloperInfo.getInstance().isHiddenSku(p.getSku(), context) || AppPreferences.getInstance(context).isSkuFilterEnabled()))
                availableIterator.remove();
        }
    }

    /**
     * @return The awardedCoin
     */
    public Integer getAwardedCoin() {
        return awardedCoin;
    }

    /**
     * @return The ctaDisabled
     */
    public Boolean getCtaDisabled() {
        return ctaDisabled;
    }

    /**
     * @return The ctaDisabledMessage
     */
    public String getCtaDisabledMessage() {
        return ctaDisabledMessage;
    }

    /**
     * @return The selectDirectAdRandomly
     */
    public Boolean getSelectDirectAdRandomly() {
        return selectDirectAdRandomly;
    }

    /**
     * @return The suggestions
     */
    public List<SuggestedCallToActionsItem> getSuggestions() {
        return suggestions;
    }

    /**
     * Must run after deserialization and before filter, because preCheck reads the fields that
     * init derives.
     */
    public void initSuggestions() {
        for (SuggestedCallToActionsItem item : suggestions)
            item.init();
    }

    /**
     * @param awardedCoin The awardedCoin
     */
    public void setAwardedCoin(Integer awardedCoin) {
        this.awardedCoin = awardedCoin;
    }

    /**
     * @param ctaDisabled The ctaDisabled
     */
    public void setCtaDisabled(Boolean ctaDisabled) {
        this.ctaDisabled = ctaDisabled;
    }

    /**
     * @param ctaDisabledMessage The ctaDisabledMessage
     */
    public void setCtaDisabledMessage(String ctaDisabledMessage) {
        this.ctaDisabledMessage = ctaDisabledMessage;
    }

    /**
     * @param selectDirectAdRandomly The selectDirectAdRandomly
     */
    public void setSelectDirectAdRandomly(Boolean selectDirectAdRandomly) {
        this.selectDirectAdRandomly = selectDirectAdRandomly;
    }

    /**
     * @param suggestions The suggestions
     */
    public void setSuggestions(List<SuggestedCallToActionsItem> suggestions) {
        this.suggestions = suggestions;
    }

    /**
     * The seed is the current time in milliseconds, so two calls in the same millisecond on equal
     * lists produce the same order.
     */
    public void shuffleSuggestions() {
        //shuffling items using timeseed for random seed generator.
        Collections.shuffle(suggestions, new Random(new Date().getTime()));
    }

    @SerializedName("selectDirectAdRandomly")
    private Boolean selectDirectAdRandomly;
    @SerializedName("ctaDisabled")
    private Boolean ctaDisabled;
    @SerializedName("ctaDisabledMessage")
    private String ctaDisabledMessage;
    @SerializedName("awardedCoin")
    private Integer awardedCoin;

    /**
     * List of suggestions
     */
    @SerializedName("suggestions")
    private List<SuggestedCallToActionsItem> suggestions;
}
