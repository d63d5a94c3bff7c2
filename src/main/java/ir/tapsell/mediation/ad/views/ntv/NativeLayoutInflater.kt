/*
 * Wraps a Context for native ad layouts, and keeps one instance in a settable, nullable
 * process-wide holder.
 */
package ir.tapsell.mediation.ad.views.ntv

import android.content.Context

/**
 * Inflates native ad layouts with the app's context.
 */
class NativeLayoutInflater(val context: Context)

object NativeLayoutInflaterHolder {
    var instance: NativeLayoutInflater? = null
    val isInitialized: Boolean get() = instance != null
}
