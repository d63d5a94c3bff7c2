/*
 * A Dialog using StyledDialogStyle whose back button can also forward the press to the activity
 * that owns it.
 */
package ir.tapsell.tapselldevelopersdk.styledview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import ir.tapsell.tapselldevelopersdk.NoProguard;
import ir.tapsell.tapselldevelopersdk.R;

public class StyledDialog extends Dialog implements NoProguard {

    boolean parentActivityBackTocall = false;
    Context context;

    public StyledDialog(Context context) {
        super(context, R.style.StyledDialogStyle);
    }

    public StyledDialog(Context context, boolean _parentActivityBackToCall) {
        this(context);

        parentActivityBackTocall = _parentActivityBackToCall;
        this.context = context;
    }

    @Override
    public void onBackPressed() {
        // context is set only by the two-argument constructor and is cast to Activity here. So
        // this branch needs the flag set through that constructor, with an Activity passed in. The
        // dialog is dismissed before the activity handles back.
        if (parentActivityBackTocall) {
            dismiss();
            ((Activity) context).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
