/*
 * A scheduled thread pool whose name is attached to crash reports. After each task, any exception
 * the task threw, or left stored in its future, is logged and sent to the crash reporter.
 */
package ir.dorravo.internal

import ir.dorravo.internal.di.MetrixInternalComponent
import ir.dorravo.internal.log.Mlog
import ir.dorravo.internal.utils.common.Time
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal open class NamedScheduledExecutor(protected val name: String, threadsCount: Int = 1) :
    ScheduledThreadPoolExecutor(threadsCount) {
    override fun afterExecute(runnable: Runnable, t: Throwable?) {
        super.afterExecute(runnable, t)

        var throwable = t

        // Tasks run as futures keep their exception inside the future, so t is null for them;
        // calling get on a finished one rethrows it here.
        if (throwable == null && runnable is Future<*>) {
            try {
                if (runnable.isDone) {
                    runnable.get()
                }
            } catch (ce: CancellationException) {
                throwable = ce
            } catch (ee: ExecutionException) {
                // Unwraps the task's own exception so the report shows it rather than the wrapper.
                throwable = ee.cause
            } catch (ie: InterruptedException) {
                // Restores the interrupt flag; nothing is reported in this case.
                Thread.currentThread().interrupt()
            }
        }
        if (throwable != null) {
            Mlog.wtf(
                "Metrix",
                "Unhandled exception occurred in Metrix SDK",
                MetrixUnhandledException(throwable),
                "Thread" to name
            )
            MetrixInternals.getComponent(MetrixInternalComponent::class.java)?.crashReporter()
                ?.reportCrash(throwable)
        }
    }

    fun scheduleAfter(delay: Time, f: () -> Unit) {
        // The delay is converted to milliseconds, so anything finer than a millisecond is lost.
        // Once it is over the task goes through execute, so the UI executor runs it on the main thread.
        super.schedule(Runnable { execute(Runnable(f)) }, delay.toMillis(), TimeUnit.MILLISECONDS)
    }
}
