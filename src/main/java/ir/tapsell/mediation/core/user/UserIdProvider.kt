/*
 * Keeps the user id in UserInfoHolder, tells the lifecycle when one is available and schedules the
 * tasks that fetch it. captureUserId reuses a stored id or schedules UserIdTask. It then starts or
 * cancels the periodic fetch based on config and registers a listener that repeats that choice on
 * each config update.
 */
package ir.tapsell.mediation.core.user

import ir.tapsell.mediation.core.userIdUpdateEnabled
import ir.tapsell.mediation.core.userIdUpdateInterval
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.tasks.PeriodicSchedule
import ir.tapsell.mediation.core.tasks.UserIdRequestTask
import ir.tapsell.mediation.core.tasks.UserIdTask

class UserIdProvider(
        private val coreLifecycle: CoreLifecycle,
        private val userInfoHolder: UserInfoHolder,
        private val taskScheduler: TaskScheduler,
        private val tapsellConfig: CoreConfig
) {


    internal fun updateUserId(id: String) {
        userInfoHolder.setUserId(id)
        coreLifecycle.userIdAvailable()
    }

    internal fun getUserId(): String? {
        val userId = userInfoHolder.getUserId()
        // An empty stored id is treated as no id.
        return if (userId.isEmpty()) null else userId
    }

    fun isUserIdChanged(): Boolean {
        // Compares against the id ConfigFetchTask wrote. For example, stored "abc" and config ""
        // gives "abc" != null, so true; both empty gives null == null, so false.
        val configUserId: String? = tapsellConfig.getString("userId", "").ifEmpty { null }
        return getUserId() != configUserId
    }

    internal fun captureUserId() {
        getUserId()?.let {
            // A stored id is written again through updateUserId, so the lifecycle is still
            // signalled.
            updateUserId(it)
        } ?: run {
            taskScheduler.scheduleTask(UserIdTask)
        }

        if (tapsellConfig.userIdUpdateEnabled) {
            taskScheduler.schedulePeriodicTask(PeriodicSchedule(tapsellConfig.userIdUpdateInterval))
        } else {
            taskScheduler.cancelTask(UserIdRequestTask.TASK_ID)
        }

        // Re-evaluate the periodic user id fetch whenever the config changes
        tapsellConfig.onConfigUpdate { scheduleUserIdFetchPeriodicTaskIfEnabled() }

    }

    /**
     * Makes the same choice as captureUserId and is run from the config update listener.
     */
    private fun scheduleUserIdFetchPeriodicTaskIfEnabled() {
        if (tapsellConfig.userIdUpdateEnabled) {
            taskScheduler.schedulePeriodicTask(PeriodicSchedule(tapsellConfig.userIdUpdateInterval))
        } else {
            taskScheduler.cancelTask(UserIdRequestTask.TASK_ID)
        }
    }



}
