/*
 * Records the user id and keeps a background task that refreshes it. captureUserId reports a
 * stored non-empty id at once, or else schedules a one-time request task. It then schedules or
 * cancels the periodic task according to the config. It also registers a config listener that
 * repeats that choice whenever the config changes. An empty id is treated as null everywhere.
 */
package ir.tapsell.core.user

import ir.tapsell.core.UserInfoHolder
import ir.tapsell.core.internal.CoreConfig
import ir.tapsell.core.internal.CoreLifecycle
import ir.tapsell.core.internal.task.TaskScheduler
import ir.tapsell.core.tasks.UserIdRequestTask
import ir.tapsell.core.userIdUpdateEnabled
import ir.tapsell.core.userIdUpdateInterval

internal class UserIdProvider(
    private val coreLifecycle: CoreLifecycle,
    private val userInfoHolder: UserInfoHolder,
    private val taskScheduler: TaskScheduler,
    private val tapsellConfig: CoreConfig,
) {

    internal fun captureUserId() {
        // updateUserId returns Unit, never null, so the run block executes only when getUserId
        // yields null, including when the stored id is "".
        getUserId()?.let { updateUserId(it) } ?: run {
            taskScheduler.scheduleTask(UserIdRequestTask.UserIdRequestOneTimeOptions)
        }

        if (tapsellConfig.userIdUpdateEnabled) {
            taskScheduler.schedulePeriodicTask(UserIdRequestTask.UserIdRequestPeriodicOptions(tapsellConfig.userIdUpdateInterval))
        } else {
            taskScheduler.cancelTask("tapsell_user_id_fetch_task")
        }

        // Re-evaluates on each config update, so turning the refresh on or off, or changing its
        // interval, takes effect without another captureUserId call.
        tapsellConfig.onConfigUpdate {
            if (tapsellConfig.userIdUpdateEnabled) {
                taskScheduler.schedulePeriodicTask(UserIdRequestTask.UserIdRequestPeriodicOptions(tapsellConfig.userIdUpdateInterval))
            } else {
                taskScheduler.cancelTask("tapsell_user_id_fetch_task")
            }
        }
    }

    internal fun getUserId() = userInfoHolder.userId.ifEmpty { null }

    /**
     * Both sides map "" to null, so an empty holder id and a missing "userId" config entry count
     * as unchanged.
     */
    fun isUserIdChanged() = getUserId() != tapsellConfig.getString("userId", "").ifEmpty { null }

    internal fun updateUserId(id: String) {
        // The id is stored before the lifecycle is signalled, so it is already in the holder when
        // userIdAvailable runs.
        userInfoHolder.setUserId(id)
        coreLifecycle.userIdAvailable()
    }
}
