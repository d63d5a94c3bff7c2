/*
 * Posts each executed command to the Android main looper instead of a pool thread, and reports
 * anything it throws under "ui thread".
 */
package ir.dorravo.internal

import android.os.Handler
import android.os.Looper

internal class MainThreadExecutor : NamedScheduledExecutor("ui thread") {
    override fun execute(command: Runnable) {
        Handler(Looper.getMainLooper()).post {
            try {
                command.run()
            } catch (e: Throwable) {
                CrashHandler.reportUnhandled(name, e)
            }
        }
    }
}
