/*
 * Gson-mapped history entry; it is Serializable so that it can be put into an intent or a bundle.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.io.Serializable;
import java.util.UUID;

/**
 * A suggestion the user took, as listed in their history.
 */
public class SuggestionConciseInfo implements NoProguard, Serializable {

    /**
     * Gson reads this from the JSON string form of the id using its built-in UUID support.
     */
    @SerializedName("suggestionId")
    private UUID suggestionId;
    @SerializedName("title")
    private String title;

    public UUID getSuggestionId() {
        return suggestionId;
    }

    public String getTitle() {
        return title;
    }
}
