/*
 * Callback-based counterpart of a coroutine worker. startWork returns a future, runs its body
 * through cpuExecutor, and hands perform a TaskResult whose three callbacks complete that future.
 * A retry turns into a failure, after onMaximumRetriesReached, once the attempt limit from input
 * data is used up; without a limit it always retries. The subclass must invoke one of the
 * callbacks, or the future stays pending.
 */
package ir.tapsell.mediation.core.internal.task

import android.content.Context
import androidx.annotation.CallSuper
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.log.Tlog

abstract class BasicTapsellTask(
    override val taskName: String,
    context: Context,
    override val workerParams: WorkerParameters
) : ListenableWorker(context, workerParams), TapsellTask {
    private fun logResult(result: String) {
        Tlog.trace(LogTag.T_TASK, "Task $taskName finished with result $result", "Id" to id.toString())
    }

    /**
     * True on the last allowed attempt: with a limit of 2, when runAttemptCount is 1. Always true
     * when no limit (-1) is stored.
     */
    fun isFinalAttempt(): Boolean {
        val maximumAttemptCount = inputData.getInt(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, -1)
        return (maximumAttemptCount == -1) || runAttemptCount == maximumAttemptCount - 1
    }

    /**
     * Overrides must call super; this runs just before failure() completes the work.
     */
    @CallSuper
    open fun onMaximumRetriesReached() {
        Tlog.warn(
            LogTag.T_TASK,
            "Maximum number of attempts reached for task $taskName, " +
                    "the task will be aborted"
        )
    }

    override fun startWork(): ListenableFuture<Result> =
        CallbackToFutureAdapter.getFuture { completer ->
            cpuExecutor {
                Tlog.trace(
                    LogTag.T_TASK,
                    "Task $taskName started",
                    "Work Id" to id.toString(),
                    "Unique Name" to inputData.getString(TapsellTask.DATA_TASK_NAME),
                    "Attempt" to (runAttemptCount + 1)
                )
                // Once the completer is set, later set calls have no effect, so only the first
                // callback invoked decides the result.
                val success: () -> Unit = {
                    logResult("Success")
                    completer.set(Result.success())
                }
                val failure: () -> Unit = {
                    logResult("Failure")
                    completer.set(Result.failure())
                }
                // With a limit of 2, a retry on the second run (count 1) gives 2 >= 2 and reports
                // failure.
                val retry: () -> Unit = {
                    val maximumAttemptCount = inputData.getInt(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, -1)
                    // Gives up once the configured attempt limit is used up
                    if (maximumAttemptCount != -1 && runAttemptCount + 1 >= maximumAttemptCount) {
                        onMaximumRetriesReached()
                        failure()
                    } else {
                        logResult("Retry")
                        completer.set(Result.retry())
                    }
                }
                perform(TaskResult(onSuccess = success, onFailure = failure, onRetry = retry))
            }
        }

    abstract fun perform(result: TaskResult)
}
