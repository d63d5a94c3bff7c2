package ir.tapsell.mediation.billboard.utils.webview

import ir.tapsell.mediation.core.internal.TapsellException

/** An action asked of a web view in a state that does not allow it. */
internal class IllegalWebviewStateException(state: String, action: String) :
    TapsellException("Web view cannot take $action while $state")
