/*
 * Runs work on the Android main thread by posting it to a Handler bound to the main Looper, either
 * at once or after a delay. Any Throwable from the work is caught, wrapped in
 * TapsellUnhandledException and logged with this executor's name, so it does not propagate out of
 * the main thread's message loop.
 */
package ir.tapsell.mediation.core.internal

import android.os.Handler
import android.os.Looper
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.TapsellUnhandledException
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.Time

class UiThreadExecutor : TapsellExecutor(name = "ui thread") {
    override fun execute(command: Runnable) {
        // post only queues the command and returns, so execute never runs it inline, even when
        // called on the main thread.
        Handler(Looper.getMainLooper())
            .post {
                try {
                    command.run()
                } catch (throwable: Throwable) {
                    Tlog.wtf(
                        LogTag.T_TAPSELL,
                        msg = "Unhandled exception occurred in Tapsell SDK",
                        throwable = TapsellUnhandledException(throwable),
                        "Thread" to name,
                    )
                }
            }
    }

    override fun schedule(delay: Time, f: () -> Unit) {
        Handler(Looper.getMainLooper())
            .postDelayed({
                try {
                    f()
                } catch (throwable: Throwable) {
                    Tlog.wtf(
                        LogTag.T_TAPSELL,
                        msg = "Unhandled exception occurred in Tapsell SDK",
                        throwable = TapsellUnhandledException(throwable),
                        "Thread" to name,
                    )
                }
            }, delay.toMillis())
    }
}
