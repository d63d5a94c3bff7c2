/*
 * Runs a WorkManager job as a coroutine: doWork logs the start, awaits the subclass's perform, and
 * turns its TaskResult into a WorkManager Result. Success and Failure map straight through. A
 * Retry becomes a failure once the attempt limit stored under DATA_MAX_ATTEMPTS_COUNT is reached,
 * with onMaximumRetriesReached called first. A missing limit is read as -1 and allows unlimited
 * retries.
 */
package ir.tapsell.core.internal.task

import android.content.Context
import androidx.annotation.CallSuper
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import ir.tapsell.core.LogTag
import ir.tapsell.core.internal.log.Tlog

internal abstract class CoroutineTapsellTask(
    override val taskName: String,
    context: Context,
    override val workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), TapsellTask {
    private fun logResult(result: String) {
        Tlog.trace(LogTag.T_TASK, "Task $taskName finished with result $result", "Id" to id.toString())
    }

    /**
     * True on the last allowed attempt. runAttemptCount starts at 0, so with a limit of 3 the
     * third run (count 2) is final. With no limit stored, every attempt counts as final.
     */
    fun isFinalAttempt(): Boolean {
        val maximumAttemptCount = inputData.getInt(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, -1)
        return (maximumAttemptCount == -1) || runAttemptCount == maximumAttemptCount - 1
    }

    /**
     * Overrides must call super so the warning is still logged; it runs just before the work is
     * failed.
     */
    @CallSuper
    open fun onMaximumRetriesReached() {
        Tlog.warn(
            LogTag.T_TASK,
            "Maximum number of attempts reached for task $taskName, " +
                    "the task will be aborted"
        )
    }

    abstract suspend fun perform(): TaskResult

    sealed interface TaskResult {
        object Success : TaskResult
        object Retry : TaskResult
        data class Failure(
            val error: Throwable? = null
        ) : TaskResult
    }

    override suspend fun doWork(): Result {
        Tlog.trace(
            LogTag.T_TASK,
            "Task $taskName started",
            "Work Id" to id.toString(),
            "Unique Name" to inputData.getString(TapsellTask.DATA_TASK_NAME),
            "Attempt" to (runAttemptCount + 1)
        )
        return when (perform()) {
            TaskResult.Success -> {
                logResult("Success")
                Result.success()
            }

            TaskResult.Retry -> {
                // The current attempt is runAttemptCount + 1. With a limit of 3, a Retry on the
                // third run (count 2) gives 3 >= 3, so the work fails instead of being
                // rescheduled.
                if ((inputData.getInt(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, -1) != -1) &&
                    (runAttemptCount + 1 >= inputData.getInt(
                        TapsellTask.DATA_MAX_ATTEMPTS_COUNT,
                        -1
                    ))
                ) {
                    onMaximumRetriesReached()
                    logResult("Failure")
                    Result.failure()
                } else {
                    logResult("Retry")
                    Result.retry()
                }
            }

            is TaskResult.Failure -> {
                logResult("Failure")
                Result.failure()
            }
        }
    }
}
