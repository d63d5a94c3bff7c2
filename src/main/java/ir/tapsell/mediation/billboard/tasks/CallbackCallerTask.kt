/*
 * Sends one callback request to a URL taken from the work input data and, depending on boolean
 * flags in that input, queues a success or failure UrlCallbackReport in the billboard repository.
 * perform resolves the courier and repository, fires the request and returns Success or Retry. A
 * failed send stores its message in lastErrorMessage, which onMaximumRetriesReached later copies
 * into the failure report. Both report paths need the ad id and tag keys and skip the report when
 * either is missing.
 */
package ir.tapsell.mediation.billboard.tasks

import android.content.Context

import androidx.work.WorkerParameters

import ir.tapsell.mediation.billboard.ad.callback.UrlCallbackReport
import ir.tapsell.mediation.billboard.internal.BillboardApiProvider
import ir.tapsell.mediation.billboard.internal.BillboardComponent
import ir.tapsell.mediation.billboard.internal.BillboardRepository
import ir.tapsell.mediation.billboard.internal.BillboardRepositoryProvider
import ir.tapsell.mediation.billboard.internal.NetworkCourier
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.task.CoroutineTapsellTask

class CallbackCallerTask(context: Context, workerParameters: WorkerParameters) :
    CoroutineTapsellTask("BillboardCallbackCaller", context, workerParameters) {

    internal lateinit var networkCourier: NetworkCourier
    internal lateinit var callbackReporter: BillboardRepository
    /**
     * Holds the message of the latest failed send so the failure report can carry it; it stays
     * null if no send failed or the error had no message.
     */
    var lastErrorMessage: String? = null


    override fun onMaximumRetriesReached() {

        // Failure reporting is opt-in: when the flag is absent it reads as false and nothing is
        // queued.
        val reportFailure = inputData.getBoolean("input-data-failure-report", false)
        if (reportFailure) {
            // callbackReporter is a lateinit field, so this path relies on perform having assigned
            // it earlier.
            val adId = inputData.getString("input-data-ad-id") ?: return
            val tag = inputData.getString("input-data-tag") ?: return
            val report = UrlCallbackReport(adId, tag, false, lastErrorMessage)
            callbackReporter.enqueue(report)
        }
    }

    override suspend fun perform(): TaskResult {
        // Only checks that the billboard component is registered and discards the result; a
        // missing component ends the task with an exception, not a TaskResult.
        TapsellInternals.getComponent(BillboardComponent::class.java) ?: throw TapsellException(
            "Error trying to retrieve billboard instance in callback caller task"
        )

        networkCourier = BillboardApiProvider.get()
        callbackReporter = BillboardRepositoryProvider.get()
        // A missing URL gives a final Failure rather than Retry, because a retry would read the
        // same input again.
        val callbackUrl = inputData.getString("input-data-url")
            ?: return TaskResult.Failure(Throwable("Callback URL is not provided"))

        // Only the error of the returned Result matters; any success value is ignored.
        val error = networkCourier.sendCallback(callbackUrl).exceptionOrNull()

        return if (error == null) {
            val reportSuccess = inputData.getBoolean("input-data-success-report", false)
            if (reportSuccess) {
                // A missing ad id or tag still ends in Success; only the report is skipped.
                val adId = inputData.getString("input-data-ad-id") ?: return TaskResult.Success
                val tag = inputData.getString("input-data-tag") ?: return TaskResult.Success
                val report = UrlCallbackReport(adId, tag, true)
                callbackReporter.enqueue(report)
            }
            TaskResult.Success
        } else {
            lastErrorMessage = error.message
            TaskResult.Retry
        }
    }
}
