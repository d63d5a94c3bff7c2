/*
 * Returns the TelephonyManager system service from the cached context's application context, or
 * null if that service isn't a TelephonyManager.
 */
package ir.tapsell.mediation.utils

import android.content.Context
import android.telephony.TelephonyManager

class TelephonyManagerProvider(
    private val contextCache: ContextCache
) : () -> TelephonyManager? {

    override fun invoke(): TelephonyManager? {
        val context = contextCache.context
        return context.applicationContext.getSystemService(
            Context.TELEPHONY_SERVICE
        ) as? TelephonyManager
    }

}
