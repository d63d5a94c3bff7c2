/*
 * Collects reports into a list stored under "mediation_reports" and schedules ReportPosterTask
 * after each addition, and at start when reports are left over. Each report method turns a request
 * result or an AdFillInfo into its Report subtype, looking up the config id in RequestStateStore.
 * The classes below wire up one chunk's send: on success the chunk leaves the stored list and its
 * step in MultiStepActionStateHolder completes. On failure the error is logged and that step
 * fails, and ReportBatchCompletion retries the task unless every step succeeded.
 */
package ir.tapsell.mediation.report

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.ad.AdFillInfo
import ir.tapsell.mediation.ad.request.state.RequestResult
import ir.tapsell.mediation.ad.request.state.RequestStateStore
import ir.tapsell.mediation.ad.show.AdShowCompletionState
import ir.tapsell.mediation.adnetwork.adapter.AdRevenue
import ir.tapsell.mediation.core.internal.CoreConfig
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.internal.task.TaskScheduler
import ir.tapsell.mediation.core.moshi.TapsellMoshi
import ir.tapsell.mediation.network.NetworkClient
import ir.tapsell.mediation.tasks.ReportPosterTaskOptions
import ir.tapsell.mediation.time.DeviceTimeProvider

/**
 * Keeps the reports of requests and shown ads (stored across launches) and has ReportPosterTask
 * send them.
 */
class ReportManager(
    private val scheduler: TaskScheduler,
    val networkClient: NetworkClient,
    val coreConfig: CoreConfig,
    private val stateStore: RequestStateStore,
    val deviceTimeInfoProvider: DeviceTimeProvider,
    moshi: TapsellMoshi,
    storage: TapsellStorage,
) {
    /**
     * Public because ReportChunkSender removes sent chunks from it; a report stays here until its
     * chunk is confirmed sent.
     */
    val reports: MutableList<Report> = storage.createStoredList("mediation_reports", Report::class.java)

    val reportAdapter: JsonAdapter<List<Report>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Report::class.java))

    /**
     * Sends what an earlier launch left unsent.
     */
    fun start() {
        // Nothing is scheduled for an empty list; add schedules on its own for each new report.
        if (reports.isNotEmpty()) scheduler.scheduleTask(ReportPosterTaskOptions)
    }

    fun reportFill(result: RequestResult) {
        val config = result.config
        // fillId is null when nothing filled, and the fill info may also be absent, so subNetwork
        // is null in either case.
        val fill = result.fillId?.let { stateStore.dataSource.fillInfos[it] }
        // Positional arguments, in order: request id, zone, sdkConfigId as configId, connection
        // type, winning network, sub-network, fillTime as latency, waterfall id, every network's
        // response, then the fill status.
        add(
            Report.Fill(
                config.id, config.zoneId, config.sdkConfigId, config.connectionType,
                result.fillNetwork, fill?.subNetwork, result.fillTime, config.waterfallId,
                result.networkResponses, if (result.filled) AdFillStatus.FILLED else AdFillStatus.NOT_FILLED,
                deviceTimeInfoProvider.deviceTimeInfo,
            )
        )
    }

    /**
     * These methods read their fields from the AdFillInfo through with(fill); only the config id
     * needs the state store.
     */
    fun reportImpression(fill: AdFillInfo) = with(fill) {
        add(Report.Impression.Initial(requestId, waterfallId, zoneId, configId(fill), connectionType, adNetwork, subNetwork, requestResponseLatency, deviceTimeInfoProvider.deviceTimeInfo))
    }

    fun reportClick(fill: AdFillInfo) = with(fill) {
        add(Report.Impression.Clicked(requestId, waterfallId, zoneId, configId(fill), connectionType, adNetwork, subNetwork, requestResponseLatency, deviceTimeInfoProvider.deviceTimeInfo))
    }

    fun reportReward(fill: AdFillInfo) = with(fill) {
        add(Report.Impression.Rewarded(requestId, waterfallId, zoneId, configId(fill), connectionType, adNetwork, subNetwork, requestResponseLatency, deviceTimeInfoProvider.deviceTimeInfo))
    }

    fun reportClose(fill: AdFillInfo, completionState: AdShowCompletionState) = with(fill) {
        add(Report.Impression.Closed(requestId, waterfallId, zoneId, configId(fill), connectionType, adNetwork, subNetwork, requestResponseLatency, deviceTimeInfoProvider.deviceTimeInfo, completionState))
    }

    fun reportShowFailure(fill: AdFillInfo, message: String) = with(fill) {
        add(Report.Impression.Failed(requestId, waterfallId, zoneId, configId(fill), connectionType, adNetwork, subNetwork, requestResponseLatency, deviceTimeInfoProvider.deviceTimeInfo, message))
    }

    fun reportRevenue(fill: AdFillInfo, revenue: AdRevenue) = with(fill) {
        add(Report.Revenue(requestId, zoneId, configId(fill), connectionType, adNetwork, subNetwork, requestResponseLatency, deviceTimeInfoProvider.deviceTimeInfo, waterfallId, revenue))
    }

    /**
     * Gives "" when the request is no longer in the state store, so the report still goes out,
     * with an empty configId.
     */
    private fun configId(fill: AdFillInfo) = stateStore.dataSource.requests[fill.requestId]?.sdkConfigId ?: ""

    /**
     * Every addition schedules the poster task, so a report is sent without waiting for the next
     * start.
     */
    private fun add(report: Report) {
        Tlog.trace(LogTag.T_MEDIATOR, LogTag.T_REPORT, "Report added", "Type" to report::class.simpleName)
        reports.add(report)
        scheduler.scheduleTask(ReportPosterTaskOptions)
    }
}

/**
 * Sent: the chunk leaves the stored reports and its step completes.
 */
class ReportChunkSender(
    private val manager: ReportManager,
    private val chunk: List<Report>,
    private val holder: ir.tapsell.mediation.core.utils.MultiStepActionStateHolder,
    private val index: Int,
) : () -> Unit {
    /**
     * removeAll matches by equals, which these Report classes leave as identity, so only the
     * chunk's own objects leave the list; the removal runs before onSuccess, so the step completes
     * with the list already trimmed.
     */
    override fun invoke() {
        manager.reports.removeAll(chunk)
        holder.onSuccess(index)
    }
}

/**
 * On a failed send the chunk is left in the stored list, so the retried task sends it again.
 */
class ChunkCompletionHandler(
    private val holder: ir.tapsell.mediation.core.utils.MultiStepActionStateHolder,
    private val index: Int,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Tlog.warn(LogTag.T_MEDIATOR, LogTag.T_REPORT, "Sending reports failed", error)
        holder.onFailure(index)
    }
}

/**
 * Passes success on to ReportChunkSender.
 */
class ChunkSuccessCallback(private val chunk: List<Report>, private val sender: ReportChunkSender) : () -> Unit {
    override fun invoke() = sender()
}

/**
 * Passes the error on to ChunkCompletionHandler.
 */
class ChunkFailureCallback(private val handler: ChunkCompletionHandler) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = handler(error)
}

/**
 * The task succeeds when every chunk was sent, and is retried otherwise.
 */
class ReportBatchCompletion(private val result: ir.tapsell.mediation.core.internal.task.TaskResult) : (Boolean) -> Unit {
    /**
     * Sent chunks were already removed, so a retry resends only what failed.
     */
    override fun invoke(success: Boolean) {
        if (success) result.success() else result.retry()
    }
}
