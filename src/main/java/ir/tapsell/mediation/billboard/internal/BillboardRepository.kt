/*
 * Sends callback URLs to a background task and queues the reports of those calls for posting. call
 * packs a callback into WorkManager Data and schedules the caller task with the callback's try
 * count. enqueue appends a report to the stored list and schedules the poster task, whose
 * APPEND_OR_REPLACE policy queues a run after any run in progress.
 */
package ir.tapsell.mediation.billboard.internal

import androidx.work.Data
import ir.tapsell.mediation.billboard.ad.callback.Callback
import ir.tapsell.mediation.billboard.ad.callback.UrlCallbackReport
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.moshi.TapsellMoshi

/**
 * Calls the ads' callback URLs through CallbackCallerTask and keeps the reports of those calls
 * until CallbackReportPosterTask has posted them.
 */
internal class BillboardRepository(
    private val taskScheduler: TaskScheduler,
    networkCourier: NetworkCourier,
    val billboardConfig: BillboardConfig,
    tapsellMoshi: TapsellMoshi,
    tapsellStorage: TapsellStorage,
) {
    val courier = networkCourier
    val pendingCallbackReports =
        tapsellStorage.createStoredList("billboard-callback-reports", UrlCallbackReport::class.java)

    /**
     * The Data keys are the contract with the caller task, which must read the same names.
     * WorkManager caps serialized Data at 10 KB, so build throws IllegalStateException for a URL
     * and tag that exceed it.
     */
    fun call(adId: String, callback: Callback) {
        val data = Data.Builder()
            .putString("input-data-url", callback.url)
            .putString("input-data-ad-id", adId)
            .putString("input-data-tag", callback.tag)
            .putBoolean("input-data-success-report", callback.successReport)
            .putBoolean("input-data-failure-report", callback.failureReport)
            .build()
        // The callback's try count goes into the task options and becomes the task's attempt
        // budget.
        taskScheduler.scheduleTask(CallbackCallerTaskOptions(callback.tryCount), data)
    }

    fun enqueue(report: UrlCallbackReport) {
        // The report is stored before the task is scheduled, so the run started or appended here
        // finds it.
        pendingCallbackReports.add(report)
        taskScheduler.scheduleTask(CallbackReportPosterTaskOptions.INSTANCE)
    }
}
