/*
 * Bundles the task scheduler, configuration, lifecycle and user ID provider into one object. It
 * uses the current configuration to decide whether the periodic config fetch task runs.
 */
package ir.tapsell.mediation.core.internal

import ir.tapsell.mediation.core.configUpdateEnabled
import ir.tapsell.mediation.core.configUpdateInterval
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.tasks.ConfigFetchTaskPeriodic
import ir.tapsell.mediation.core.user.UserIdProvider

class CoreContainer(
    val taskScheduler: TaskScheduler,
    val tapsellConfig: CoreConfig,
    val coreLifecycle: CoreLifecycle,
    val userIdProvider: UserIdProvider,
) {
    // Schedules the periodic config fetch when updates are enabled, otherwise cancels it
    fun scheduleConfigFetch(): Unit = tapsellConfig.let {
        // The setting is read again on each call, so calling this after the config changes
        // switches between scheduling and cancelling.
        if (it.configUpdateEnabled) {
            taskScheduler.schedulePeriodicTask(
                ConfigFetchTaskPeriodic(it.configUpdateInterval)
            )
        } else {
            // Cancellation goes by this task name.
            taskScheduler.cancelTask("tapsell_config_fetch_task")
        }
    }
}
