/*
 * Binds each NewMessageItem of the list into a row inflated from the message_item layout. The
 * ItemsAdapter base holds the context and the list and does the inflating, so bind only fills the
 * three text views of a row.
 */
package ir.tapsell.tapselldevelopersdk.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.R;
import ir.tapsell.tapselldevelopersdk.developer.models.NewMessageItem;

import java.util.List;

/**
 * Rows of the user's messages: title, date and text.
 */
public class MessagesAdapter extends ItemsAdapter<NewMessageItem> {

    public MessagesAdapter(List<NewMessageItem> messages, Context context) {
        super(context, messages, R.layout.message_item);
    }

    /**
     * Formats the long date as a date only, in the device's date style, using the context
     * inherited from the base class. The long is taken as milliseconds since the epoch, and the
     * time of day is not shown.
     */
    @Override
    protected void bind(View view, NewMessageItem item) {
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.date)).setText(DateFormat.getDateFormat(context).format(item.getDate()));
        ((TextView) view.findViewById(R.id.text)).setText(item.getText());
    }
}
