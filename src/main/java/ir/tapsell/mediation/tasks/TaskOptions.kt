package ir.tapsell.mediation.tasks

import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import ir.tapsell.mediation.core.internal.task.OneTimeTaskOptions
import ir.tapsell.mediation.core.utils.common.seconds

/**
 * One poster at a time; reports added while it runs are sent by the one queued after it.
 */
internal object ReportPosterTaskOptions : OneTimeTaskOptions() {
    override fun task() = ReportPosterTask::class
    override fun taskId() = "tapsell_mediation_report_poster"
    override fun networkType() = NetworkType.CONNECTED
    override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL
    override fun backoffDelay() = seconds(30L)
    override fun maxAttemptsCount() = 5
    override fun existingWorkPolicy() = ExistingWorkPolicy.APPEND_OR_REPLACE
}

/**
 * One task per request, run once a connection is up.
 */
internal object WaterfallUpdateTaskOptions : OneTimeTaskOptions() {
    override fun task() = WaterfallUpdateTask::class
    override fun networkType() = NetworkType.CONNECTED
}

internal object AdNetworksConfigRequestTaskOptions : OneTimeTaskOptions() {
    override fun task() = AdNetworksConfigRequestTask::class
    override fun taskId() = "tapsell_mediation_ad_networks_config"
    override fun networkType() = NetworkType.CONNECTED
    override fun backoffPolicy() = BackoffPolicy.EXPONENTIAL
    override fun backoffDelay() = seconds(30L)
    override fun maxAttemptsCount() = 5
    override fun existingWorkPolicy() = ExistingWorkPolicy.REPLACE
}
