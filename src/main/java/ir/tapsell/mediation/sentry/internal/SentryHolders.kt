/*
 * Process-wide slots for the Sentry module's shared objects, plus the callbacks used after each
 * event post. The nullable holders start empty and stay so until whoever builds each object stores
 * it. coreComponent is lateinit, so the top-level getter throws until the holder is assigned.
 */
package ir.tapsell.mediation.sentry.internal

import android.util.Log
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.sentry.Sentry

internal object CoreComponentHolder {
    lateinit var coreComponent: CoreComponent
}

internal val coreComponent: CoreComponent get() = CoreComponentHolder.coreComponent

internal object SentryApiClientHolder {
    var instance: NetworkCourier? = null
}

internal object SentryHolder {
    var instance: Sentry? = null
}

internal object SentryConfigHolder {
    var instance: SentryConfig? = null
}

internal object SentryDeviceInfoHolder {
    var instance: SentryDeviceInfoProvider? = null
}

internal object SentryReportDataCollectorHolder {
    var instance: SentryReportDataCollector? = null
}

internal object SentryLogHandlerHolder {
    var instance: SentryLogHandler? = null
}

internal object SentryLogSuccessHandler {
    /**
     * A delivered event needs no further action, so the callback ignores its result.
     */
    val callback: (Unit) -> Unit = {}
}

/**
 * A failed post goes to logcat only: logging it through Tlog could post another event.
 */
internal object SentryLogFailureHandler {
    val callback: (Throwable) -> Unit = { Log.w("Tapsell", "Sentry event not sent", it) }
}
