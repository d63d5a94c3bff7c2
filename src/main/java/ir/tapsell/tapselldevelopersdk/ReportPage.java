/*
 * Lets the user report a problem with one suggestion from their history. The passed
 * "doingresponse" object fills a spinner with titles, and choosing a spinner position sets
 * selectedSuggestionId from the suggestion history at that index. The send button posts that id
 * together with the typed description. A success dialog then closes the page when its OK button is
 * pressed.
 */
package ir.tapsell.tapselldevelopersdk;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionConciseInfo;
import ir.tapsell.tapselldevelopersdk.developer.models.SuggestionsDoingAndDoneResponse;
import ir.tapsell.tapselldevelopersdk.services.ApiConfig;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapselldevelopersdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;
import ir.tapsell.tapselldevelopersdk.styledview.StyledSpinner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ReportPage extends TapsellDefaultPage implements AdapterView.OnItemSelectedListener {
    /**
     * Provides both the spinner titles and the suggestion history whose indexes match spinner
     * positions.
     */
    SuggestionsDoingAndDoneResponse doingResponse;
    EditText descriptionInput;
    Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportpagelayout);
        doingResponse = (SuggestionsDoingAndDoneResponse) getIntent().getSerializableExtra("doingresponse");
        StyledSpinner spinner = (StyledSpinner) findViewById(R.id.dropdown);
        // Spinner positions follow the order of getSuggestedTitles, and onItemSelected maps each
        // position to the history entry at the same index.
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.spinner_item, doingResponse.getSuggestedTitles(this));
        aa.setDropDownViewResource(R.layout.spinner_item_dropdown);
        spinner.setAdapter(aa);
        spinner.setOnItemSelectedListener(this);
        descriptionInput = (EditText) findViewById(R.id.description);
        sendButton = (Button) findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until a spinner position inside the history has been selected; a
                // toast asks the user to pick one.
                if (selectedSuggestionId == null) {
                    Toast.makeText(ReportPage.this, getResources().getString(R.string.selectdonecta), Toast.LENGTH_LONG).show();
                    return;
                }
                final ProgressDialog progressDialog = new ProgressDialog(ReportPage.this);
                progressDialog.setTitle(getResources().getString(R.string.loading_title));
                progressDialog.setMessage(getResources().getString(R.string.loading_mes));
                progressDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                if (selectedSuggestionId != null) {
                    // The id goes as its UUID string form, next to the description text, in a
                    // "POST_BODY" request.
                    params.put("suggestionId", selectedSuggestionId.toString());
                }
                params.put("description", descriptionInput.getText().toString());
                HttpRequestSample request = new HttpRequestSample<Void, Void>(ApiConfig.getReportUrl(), params, "POST_BODY", ReportPage.this) {
                    @Override
                    public Void failed(int errorCode, Void o) {
                        return null;
                    }

                    @Override
                    public Void successfull(String json, Void o) {
                        return null;
                    }

                    @Override
                    public void postPorcess(boolean isSuccess, final Void o) {
                        // The progress dialog is dismissed on both outcomes before the result is
                        // handled. A failure shows the base page's failure message and keeps the
                        // page open.
                        super.postPorcess(isSuccess, o);
                        progressDialog.dismiss();
                        if (!isSuccess) {
                            ReportPage.this.onRequestFailed(true);
                        } else {
                            final StyledDialog myDialog = new StyledDialog(ReportPage.this);
                            myDialog.setContentView(R.layout.styleddialogwithonebutton);
                            ((TextView) myDialog.findViewById(R.id.txt_title)).setText(getResources().getString(R.string.reported_titel));
                            ((TextView) myDialog.findViewById(R.id.txt_reader_description)).setText(getResources().getString(R.string.reported_text));
                            myDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();
                                    // The page finishes only through this OK button; dismissing
                                    // the dialog in other ways leaves the page open.
                                    finish();
                                }
                            });
                            ((Button) myDialog.findViewById(R.id.btn_cancel)).setText(getResources().getString(R.string.ok));
                            myDialog.show();
                        }

                    }
                };
                HttpConnectionHelper.getInstance().makeHttpConnection(request, ReportPage.this);

            }
        });
    }

    /**
     * Stays null until onItemSelected sees a position inside the suggestion history.
     */
    UUID selectedSuggestionId = null;

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the end of the history leave the previous selection unchanged; for
        // example, with 3 history entries, position 3 changes nothing.
        if (position < doingResponse.getSuggestionHistory().size())
            selectedSuggestionId = ((SuggestionConciseInfo) doingResponse.getSuggestionHistory().get(position)).getSuggestionId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
