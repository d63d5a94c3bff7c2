/*
 * A ScheduledThreadPoolExecutor that logs any failure of a task it ran through Tlog.wtf, wrapped
 * in TapsellUnhandledException and tagged with the executor name, and adds scheduling by Time.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.TapsellUnhandledException
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.Time
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

open class TapsellExecutor(val name: String, size: Int = 1) : ScheduledThreadPoolExecutor(size) {
    override fun afterExecute(runnable: Runnable, throwable: Throwable?) {
        super.afterExecute(runnable, throwable)

        // Exceptions of submitted tasks are held inside their Future instead of being passed here
        var exception = throwable
        if (exception == null && runnable is Future<*>) {
            try {
                // get runs only when the task is done, so it cannot block the worker; cancellation
                // yields CancellationException and a failure its unwrapped cause.
                if (runnable.isDone) runnable.get()
            } catch (e: CancellationException) {
                exception = e
            } catch (e: ExecutionException) {
                exception = e.cause
            } catch (e: InterruptedException) {
                // Restores the interrupt flag; nothing is logged in this case.
                Thread.currentThread().interrupt()
            }
        }

        exception?.let {
            Tlog.wtf(
                LogTag.T_TAPSELL,
                "Unhandled exception occurred in Tapsell SDK",
                TapsellUnhandledException(it),
                "Thread" to name,
            )
        }
    }

    /**
     * Schedules the lambda after the delay in milliseconds; the returned future is discarded, so
     * callers cannot cancel it.
     */
    open fun schedule(delay: Time, f: () -> Unit) {
        super.schedule(
            Runnable { f() },
            delay.toMillis(),
            TimeUnit.MILLISECONDS,
        )
    }
}
