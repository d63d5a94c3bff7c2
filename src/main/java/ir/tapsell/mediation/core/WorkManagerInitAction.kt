/*
 * Verifies WorkManager is ready by calling getInstance, which throws when it was never
 * initialized; on success it tells the checker's lifecycle, otherwise it reschedules itself
 * through WorkManagerInitRetry on cpuExecutor. The attempt count lives on the shared checker, so
 * it carries across retries.
 */
package ir.tapsell.mediation.core

import androidx.work.WorkManager
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.log.Tlog

class WorkManagerInitAction(private val checker: WorkManagerInitChecker) : () -> Unit {
    override fun invoke() {
        try {
            WorkManager.getInstance(checker.context)
            Tlog.trace(LogTag.T_INIT, "WorkManager is initialized.")
            checker.lifecycle.workManagerInitialized()
        } catch (e: Exception) {
            // Retry at most twice before reporting the missing initialization
            if (checker.retryCount < 2) {
                // Traced: failures at counts 0 and 1 schedule retries, and the failure at count 2
                // logs the error, three attempts in total.
                checker.retryCount++
                cpuExecutor(
                    WorkManagerInitChecker.cpuExecutorKey, WorkManagerInitRetry(checker)
                )
            } else {
                Tlog.error(
                    LogTag.T_TAPSELL, LogTag.T_INIT, "WorkManager is needed by Acmeads library but is " +
                            "not initialized. It's probably because you have disabled " +
                            "WorkManagerInitializer in your manifest but forgot to call " +
                            "WorkManager#initialize in your Application#onCreate or a " +
                            "ContentProvider"
                )
            }
        }
    }
}
