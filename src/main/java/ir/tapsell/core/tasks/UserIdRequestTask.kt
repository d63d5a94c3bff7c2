/*
 * Fetches a user id over the network and stores it through the core component's user id provider.
 * perform injects this worker, calls fetchUserId, saves the value on success and otherwise asks to
 * be retried. The one-time and periodic option sets use different ids, so they can be scheduled
 * side by side.
 */
package ir.tapsell.core.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.tapsell.core.NetworkCourier
import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.internal.TapsellException
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.internal.task.CoroutineTapsellTask
import ir.tapsell.core.internal.task.OneTimeTaskOptions
import ir.tapsell.core.internal.task.PeriodicTaskOptions
import ir.tapsell.core.utils.common.Time
import ir.tapsell.core.utils.common.hours
import ir.tapsell.core.utils.common.seconds
import javax.inject.Inject

class UserIdRequestTask(
    context: Context, workerParameters: WorkerParameters
) : CoroutineTapsellTask("UserIdRequest", context, workerParameters) {

    /**
     * Set only by tapsellComponent.inject(this) inside perform; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var networkCourier: NetworkCourier

    override suspend fun perform(): TaskResult {
        val tapsellComponent = TapsellInternals.getComponent(CoreComponent::class.java)
            ?: throw TapsellException("Error trying to retrieve Core instance in user id request task")
        // Must run before networkCourier is used on the next line.
        tapsellComponent.inject(this)
        val userIdResult = networkCourier.fetchUserId()
        return if (userIdResult.isSuccess) {
            // getOrThrow cannot throw here because isSuccess was checked first.
            tapsellComponent.userIdProvider().updateUserId(userIdResult.getOrThrow())
            TaskResult.Success
        } else {
            // The failure's exception is dropped; every failure is treated as retryable.
            TaskResult.Retry
        }
    }

    companion object {
        const val TASK_ID = "tapsell_user_id_fetch_task"
    }

    object UserIdRequestOneTimeOptions : OneTimeTaskOptions() {
        override fun task() = UserIdRequestTask::class

        override fun taskId() = "tapsell_user_id_fetch_one_time_task"

        override fun networkType() = NetworkType.CONNECTED

        override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

        override fun backoffDelay() = seconds(30L)

        /**
         * Allows six attempts, more than the five in the periodic options.
         */
        override fun maxAttemptsCount() = 6

        override fun existingWorkPolicy(): ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
    }

    class UserIdRequestPeriodicOptions(val interval: Time) : PeriodicTaskOptions() {
        override fun task() = UserIdRequestTask::class

        /**
         * The periodic task uses TASK_ID, while the one-time task has its own id, so neither
         * replaces the other.
         */
        override fun taskId() = TASK_ID

        override fun networkType() = NetworkType.CONNECTED

        override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

        override fun backoffDelay() = seconds(30L)

        override fun maxAttemptsCount() = 5

        /**
         * KEEP keeps an existing periodic schedule instead of restarting it when the options are
         * applied again.
         */
        override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP

        override fun repeatInterval(): Time = interval

        override fun flexibilityTime(): Time = hours(5L)
    }

}
