/* Stand-in for the AdColony SDK's ad options: the pre- and post-popup dialogs (the stand-in shows none). */
package com.adcolony.sdk;

public class AdColonyAdOptions {
    boolean confirmationDialog, resultsDialog;

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        confirmationDialog = enable;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        resultsDialog = enable;
        return this;
    }
}
