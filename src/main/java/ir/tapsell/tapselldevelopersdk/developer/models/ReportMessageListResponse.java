/*
 * Adds the messages and the server's check time to the suggestion-history answer it extends; Gson
 * fills all the fields.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's messages with the time the server checked them, and the history of the suggestions
 * they took (what a report can be about).
 */
public class ReportMessageListResponse extends SuggestionsDoingAndDoneResponse {

    @SerializedName("newCheckDate")
    private long newCheckDate;
    /**
     * Starts empty, so an answer that omits the field still gives MessagesAdapter a list.
     */
    @SerializedName("messages")
    private List<NewMessageItem> messages = new ArrayList<>();

    public long getNewCheckDate() {
        return newCheckDate;
    }

    public List<NewMessageItem> getMessages() {
        return messages;
    }
}
