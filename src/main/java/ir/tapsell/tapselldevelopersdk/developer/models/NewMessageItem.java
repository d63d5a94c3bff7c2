/*
 * Gson-mapped message that MessagesAdapter renders. It is Serializable so that it can be put into
 * an intent or a bundle.
 */
package ir.tapsell.tapselldevelopersdk.developer.models;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapselldevelopersdk.NoProguard;

import java.io.Serializable;

/**
 * A message from the server to the user (an answer to a report, news, ...).
 */
public class NewMessageItem implements NoProguard, Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("text")
    private String text;
    /**
     * MessagesAdapter reads this as milliseconds since the epoch and shows it as a date in the
     * device's format.
     */
    @SerializedName("date")
    private long date;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getDate() {
        return date;
    }
}
