package ir.dorravo.internal

import ir.dorravo.internal.di.MetrixInternalComponent
import ir.dorravo.internal.log.Mlog

/**
 * Hooks the process-wide uncaught exception handler so crashes thrown from Metrix code are
 * reported before being passed on to the previous handler.
 */
internal object CrashHandler {
    fun install() {
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Crashes whose trace or causes contain the SDK package are reported first; every crash then
        // goes to the previously installed handler, if there was one.
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            // Post call to queue
            cpuExecutor {
                if (checkMetrixException(error)) {
                    reportUnhandled(thread.name, error)
                    defaultHandler?.uncaughtException(thread, error)
                } else {
                    defaultHandler?.uncaughtException(thread, error)
                }
            }
        }
    }

    fun reportUnhandled(threadName: String, throwable: Throwable) {
        // Construct a nice Metrix exception with threadName attached to it
        Mlog.wtf(
            "Metrix",
            "Unhandled exception occurred in Metrix SDK",
            MetrixUnhandledException(throwable),
            "Thread" to threadName
        )

        // The crash report is sent only when the internal component and its crash reporter are
        // available; otherwise only the log entry is written.
        MetrixInternals.getComponent(MetrixInternalComponent::class.java)?.crashReporter()?.reportCrash(throwable)
    }

    // Checks whether the throwable or one of its causes was thrown from Metrix code
    private fun checkMetrixException(e: Throwable): Boolean {
        // The package root comes from this class's name, for example
        // "ir.dorravo.internal.MetrixInternals" becomes "ir.dorravo".
        return e.stackTrace.any { it.className.contains("ir.dorravo") } ||
            MetrixInternals::class.java.canonicalName?.substringBeforeLast('.')?.substringBeforeLast('.')
                ?.let { sdkPackage -> e.stackTrace.any { it.className.contains(sdkPackage) } } == true ||
            if (e.cause != null) {
                // Recurses down the cause chain and stops at the first throwable with no cause.
                checkMetrixException(e.cause ?: Throwable())
            } else {
                false
            }
    }
}
