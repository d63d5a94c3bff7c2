/*
 * Fetches the mediation config in the background and declares how that fetch is scheduled. perform
 * finds the core component, asks its config provider's courier for the config of the current
 * mediation application id, and passes the call to a success handler and a failure handler that
 * share the same TaskResult. The outcome is therefore reported through those handlers rather than
 * by perform itself. Two option sets describe periodic and one-time scheduling under different
 * task ids.
 */
package ir.tapsell.core.tasks

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.WorkerParameters
import ir.tapsell.core.ConfigFailureHandler
import ir.tapsell.core.ConfigSuccessHandler
import ir.tapsell.core.di.CoreComponent
import ir.tapsell.core.internal.TapsellException
import ir.tapsell.core.internal.TapsellInternals
import ir.tapsell.core.internal.task.BasicTapsellTask
import ir.tapsell.core.internal.task.OneTimeTaskOptions
import ir.tapsell.core.internal.task.PeriodicTaskOptions
import ir.tapsell.core.internal.task.TaskResult
import ir.tapsell.core.utils.common.Time
import ir.tapsell.core.utils.common.callBy
import ir.tapsell.core.utils.common.hours
import ir.tapsell.core.utils.common.seconds

class ConfigFetchTask(context: Context, workerParameters: WorkerParameters) : BasicTapsellTask("ConfigFetch", context, workerParameters) {

    override fun perform(result: TaskResult) {
        // Throws when the core component is unavailable, so this task cannot run before the core
        // has been set up.
        val tapsellComponent = TapsellInternals.getComponent(CoreComponent::class.java)
            ?: throw TapsellException("Error trying to retrieve Core instance in config fetch task")

        val configProvider = tapsellComponent.tapsellConfigProvider()

        val fetchConfigResponseCall = configProvider.courier.api.fetchConfig(
            TapsellInternals.getMediationApplicationId()
        )

        // perform never touches result directly; the handlers receive both the config provider and
        // result.
        fetchConfigResponseCall.callBy(
            ConfigSuccessHandler(configProvider, result),
            ConfigFailureHandler(configProvider, result)
        )
    }

    companion object {
        const val CONFIG_UPDATE_TASK_ID = "tapsell_config_fetch_task"
    }

    /**
     * Periodic schedule: interval sets how often the fetch repeats, and it runs only while a
     * network is connected.
     */
    class ConfigFetchPeriodicOptions(val interval: Time) : PeriodicTaskOptions() {
        override fun task() = ConfigFetchTask::class

        override fun taskId() = CONFIG_UPDATE_TASK_ID

        override fun networkType() = NetworkType.CONNECTED

        override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

        /**
         * With BackoffPolicy.EXPONENTIAL this 30 second base doubles after each failure, giving 30
         * s, then 60 s, then 120 s.
         */
        override fun backoffDelay() = seconds(30L)

        override fun maxAttemptsCount() = 5

        /**
         * KEEP leaves an already scheduled periodic fetch with this id in place, so registering
         * again does not reset its timing.
         */
        override fun existingWorkPolicy(): ExistingPeriodicWorkPolicy = ExistingPeriodicWorkPolicy.KEEP

        override fun repeatInterval(): Time = interval

        override fun flexibilityTime(): Time = hours(5L)
    }

    object ConfigFetchOneTimeOptions : OneTimeTaskOptions() {

        override fun task() = ConfigFetchTask::class

        /**
         * This id differs from CONFIG_UPDATE_TASK_ID, so a one-time fetch and the periodic fetch
         * are tracked as separate work.
         */
        override fun taskId() = "tapsell_one_time_config_fetch_task"

        override fun networkType() = NetworkType.CONNECTED

        override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL

        override fun backoffDelay() = seconds(30L)

        override fun maxAttemptsCount() = 2

        /**
         * REPLACE cancels a pending one-time fetch with the same id and queues the new request in
         * its place.
         */
        override fun existingWorkPolicy(): ExistingWorkPolicy = ExistingWorkPolicy.REPLACE
    }
}
