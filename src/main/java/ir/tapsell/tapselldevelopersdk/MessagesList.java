/*
 * Shows the message list passed in by FirstPage and stores that response's new check date in
 * preferences. The report button forwards the same extra to ReportPage under the key
 * "doingresponse".
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import ir.tapsell.tapselldevelopersdk.adapters.MessagesAdapter;
import ir.tapsell.tapselldevelopersdk.developer.models.NewMessageItem;
import ir.tapsell.tapselldevelopersdk.developer.models.ReportMessageListResponse;
import ir.tapsell.tapselldevelopersdk.utils.AppPreferences;

import java.util.List;

public class MessagesList extends Activity {
    /**
     * Reads the "messages" extra, saves its new check date through AppPreferences, and returns its
     * messages for the list adapter.
     */
    private List<NewMessageItem> loadMessages() {
        ReportMessageListResponse resp = (ReportMessageListResponse) getIntent().getSerializableExtra("messages");

        AppPreferences.getInstance(MessagesList.this).setNewCheckDate(resp.getNewCheckDate());
        return resp.getMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new MessagesAdapter(loadMessages(), MessagesList.this));
        findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessagesList.this, ReportPage.class);
                // The same serialized object is passed on unchanged, and ReportPage reads it as a
                // SuggestionsDoingAndDoneResponse.
                intent.putExtra("doingresponse", getIntent().getSerializableExtra("messages"));
                startActivity(intent);
            }
        });

    }
}
