/*
 * Fetches the user id from the network as a background work task and passes it to the user id
 * provider. perform injects networkCourier from the core component first. A failed fetch returns
 * Retry and leaves the stored id unchanged.
 */
package ir.tapsell.mediation.core.tasks

import android.content.Context
import androidx.work.WorkerParameters
import ir.tapsell.mediation.core.di.CoreComponent
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.task.CoroutineTapsellTask
import ir.tapsell.mediation.core.network.NetworkCourier

class UserIdRequestTask(
        context: Context,
        workerParameters: WorkerParameters
) : CoroutineTapsellTask("UserIdRequest", context, workerParameters) {

    lateinit var networkCourier: NetworkCourier

    override suspend fun perform(): TaskResult {

        val component = installMyComponent()

        val userId = networkCourier.fetchUserId().getOrElse {
            return TaskResult.Retry
        }
        // updateUserId stores the id in the holder and then signals the lifecycle that a user id
        // is available.
        component.userIdProvider().updateUserId(userId)

        return TaskResult.Success
    }

    @Throws(TapsellException::class)
    private fun installMyComponent(): CoreComponent {
        val coreComponent = TapsellInternals.getComponent(CoreComponent::class.java)
                ?: throw TapsellException("Error trying to retrieve Core instance in user id request task")
        coreComponent.inject(this)
        // Returned so perform can reach userIdProvider without keeping it in a field.
        return coreComponent
    }

    companion object {
        /**
         * UserIdProvider cancels the task under this id when periodic user id updates are
         * disabled.
         */
        const val TASK_ID = "tapsell_user_id_fetch_task"
    }

}
