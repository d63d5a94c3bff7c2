/*
 * Base activity that can show a connection-error dialog; onRequestFailed simply opens it. The
 * cancel button dismisses the dialog and, when finishOnCancel is true, also finishes the activity.
 * The OK button opens the system wireless settings and dismisses the dialog.
 */
package ir.tapsell.tapselldevelopersdk;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.tapsell.tapselldevelopersdk.styledview.StyledDialog;

public class TapsellDefaultPage extends FragmentActivity {

    public void onRequestFailed(boolean finishOnCancel) {
        showConnectionErrorDialog(finishOnCancel);
    }

    public void showConnectionErrorDialog(final boolean finishOnCancel) {
        final StyledDialog styledDialog = new StyledDialog(this);
        styledDialog.setContentView(R.layout.styled_dialog);
        ((TextView) styledDialog.findViewById(R.id.txt_title)).setText(this.getResources().getString(R.string.get_data_failed_title));
        ((TextView) styledDialog.findViewById(R.id.txt_reader_description)).setText(this.getResources().getString(R.string.get_data_failed_body));
        styledDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                if (finishOnCancel) {
                    styledDialog.dismiss();
                    TapsellDefaultPage.this.finish();
                    return;
                }
                styledDialog.dismiss();
            }
        });
        ((Button) styledDialog.findViewById(R.id.btn_cancel)).setText(this.getResources().getString(R.string.cancel));
        ((Button) styledDialog.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Opens wireless settings through the raw action string, and the dialog is closed
                // without finishing the activity, so the user returns to this page.
                TapsellDefaultPage.this.startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                styledDialog.dismiss();
            }
        });
        ((Button) styledDialog.findViewById(R.id.btn_ok)).setText(this.getResources().getString(R.string.check_internet));
        styledDialog.show();
    }
}
