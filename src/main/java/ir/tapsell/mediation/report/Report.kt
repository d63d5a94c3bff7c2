/*
 * Defines every kind of report the mediator sends: fills, refills, revenue and the events of a
 * shown ad. Each report stamps its own time and id and takes a PrivacySettings snapshot when
 * constructed, so the consent recorded is the one at creation, not at sending. adapterFactory maps
 * each subtype to the label written in its "type" field. ReportManager builds these reports and
 * stores them, and NetworkClient posts them in chunks.
 */
package ir.tapsell.mediation.report

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.ad.request.AdNetworkFillResponse
import ir.tapsell.mediation.ad.show.AdShowCompletionState
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.adapter.AdRevenue
import ir.tapsell.mediation.core.utils.common.IdGenerator
import ir.tapsell.mediation.core.utils.common.RuntimeJsonAdapterFactory
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.now
import ir.tapsell.mediation.network.model.PrivacySettings
import ir.tapsell.mediation.time.DeviceTimeInfo
import ir.tapsell.mediation.utils.NetworkType
import ir.tapsell.mediation.utils.ConnectionType

/**
 * What the mediator reports to the mediation API about a request and its ad, kept until sent.
 * Written with a "type" label (see adapterFactory).
 */
sealed class Report {
    /**
     * One per finished request, filled or not; response lists each network's answer. JSON keys
     * follow property names, so this class writes connection and response where other reports use
     * connectionType or fillResponse.
     */
    @JsonClass(generateAdapter = true)
    class Fill(
        val requestId: String,
        val zoneId: String,
        val configId: String,
        val connection: ConnectionType,
        val adNetwork: AdNetwork.Name?,
        val subNetwork: String?,
        val requestResponseLatency: Time,
        val waterfallId: String,
        val response: List<AdNetworkFillResponse>,
        val result: AdFillStatus,
        val deviceTimeInfo: DeviceTimeInfo,
        val privacySettings: PrivacySettings = PrivacySettings(),
        val time: Time = now(),
        val id: String = IdGenerator.generateId(),
    ) : Report()

    /**
     * Same shape as Fill but without a waterfallId; its connection is typed as NetworkType rather
     * than ConnectionType.
     */
    @JsonClass(generateAdapter = true)
    class Refill(
        val requestId: String,
        val zoneId: String,
        val configId: String,
        val connectionType: NetworkType,
        val adNetwork: AdNetwork.Name?,
        val subNetwork: String?,
        val requestResponseLatency: Time,
        val fillResponse: List<AdNetworkFillResponse>,
        val result: AdFillStatus,
        val deviceTimeInfo: DeviceTimeInfo,
        val privacySettings: PrivacySettings = PrivacySettings(),
        val time: Time = now(),
        val id: String = IdGenerator.generateId(),
    ) : Report()

    /**
     * waterfallId comes after deviceTimeInfo here, unlike in the impression reports, so positional
     * callers such as reportRevenue must keep this order.
     */
    @JsonClass(generateAdapter = true)
    class Revenue(
        val requestId: String,
        val zoneId: String,
        val configId: String,
        val connectionType: ConnectionType,
        val adNetwork: AdNetwork.Name?,
        val subNetwork: String?,
        val requestResponseLatency: Time,
        val deviceTimeInfo: DeviceTimeInfo,
        val waterfallId: String,
        val revenue: AdRevenue,
        val privacySettings: PrivacySettings = PrivacySettings(),
        val time: Time = now(),
        val id: String = IdGenerator.generateId(),
    ) : Report()

    /**
     * Every shown-ad event shares these fields; Initial, Clicked, Rewarded and Verified have the
     * same shape and differ only in the label they are written with.
     */
    sealed class Impression : Report() {
        // Written as IMPRESSION.
        @JsonClass(generateAdapter = true)
        class Initial(
            val requestId: String,
            val waterfallId: String,
            val zoneId: String,
            val configId: String,
            val connectionType: ConnectionType,
            val adNetwork: AdNetwork.Name?,
            val subNetwork: String?,
            val requestResponseLatency: Time,
            val deviceTimeInfo: DeviceTimeInfo,
            val privacySettings: PrivacySettings = PrivacySettings(),
            val time: Time = now(),
            val id: String = IdGenerator.generateId(),
        ) : Impression()

        // Written as CLICK.
        @JsonClass(generateAdapter = true)
        class Clicked(
            val requestId: String,
            val waterfallId: String,
            val zoneId: String,
            val configId: String,
            val connectionType: ConnectionType,
            val adNetwork: AdNetwork.Name?,
            val subNetwork: String?,
            val requestResponseLatency: Time,
            val deviceTimeInfo: DeviceTimeInfo,
            val privacySettings: PrivacySettings = PrivacySettings(),
            val time: Time = now(),
            val id: String = IdGenerator.generateId(),
        ) : Impression()

        // Written as REWARD.
        @JsonClass(generateAdapter = true)
        class Rewarded(
            val requestId: String,
            val waterfallId: String,
            val zoneId: String,
            val configId: String,
            val connectionType: ConnectionType,
            val adNetwork: AdNetwork.Name?,
            val subNetwork: String?,
            val requestResponseLatency: Time,
            val deviceTimeInfo: DeviceTimeInfo,
            val privacySettings: PrivacySettings = PrivacySettings(),
            val time: Time = now(),
            val id: String = IdGenerator.generateId(),
        ) : Impression()

        // Written as VERIFIED_IMPRESSION.
        @JsonClass(generateAdapter = true)
        class Verified(
            val requestId: String,
            val waterfallId: String,
            val zoneId: String,
            val configId: String,
            val connectionType: ConnectionType,
            val adNetwork: AdNetwork.Name?,
            val subNetwork: String?,
            val requestResponseLatency: Time,
            val deviceTimeInfo: DeviceTimeInfo,
            val privacySettings: PrivacySettings = PrivacySettings(),
            val time: Time = now(),
            val id: String = IdGenerator.generateId(),
        ) : Impression()

        // Adds completionState, how the show ended; written as CLOSE.
        @JsonClass(generateAdapter = true)
        class Closed(
            val requestId: String,
            val waterfallId: String,
            val zoneId: String,
            val configId: String,
            val connectionType: ConnectionType,
            val adNetwork: AdNetwork.Name?,
            val subNetwork: String?,
            val requestResponseLatency: Time,
            val deviceTimeInfo: DeviceTimeInfo,
            val completionState: AdShowCompletionState,
            val privacySettings: PrivacySettings = PrivacySettings(),
            val time: Time = now(),
            val id: String = IdGenerator.generateId(),
        ) : Impression()

        // Adds message, the text given to reportShowFailure; written as SHOW_FAILURE.
        @JsonClass(generateAdapter = true)
        class Failed(
            val requestId: String,
            val waterfallId: String,
            val zoneId: String,
            val configId: String,
            val connectionType: ConnectionType,
            val adNetwork: AdNetwork.Name?,
            val subNetwork: String?,
            val requestResponseLatency: Time,
            val deviceTimeInfo: DeviceTimeInfo,
            val message: String,
            val privacySettings: PrivacySettings = PrivacySettings(),
            val time: Time = now(),
            val id: String = IdGenerator.generateId(),
        ) : Impression()

    }

    companion object {
        /**
         * The label, not the class name, goes into "type", so renaming a class leaves the written
         * JSON unchanged while changing a label changes it.
         */
        fun adapterFactory(): RuntimeJsonAdapterFactory<Report> = RuntimeJsonAdapterFactory.of(Report::class.java, "type")
            .registerSubtype(Fill::class.java, "FILL")
            .registerSubtype(Refill::class.java, "REFILL")
            .registerSubtype(Revenue::class.java, "REVENUE")
            .registerSubtype(Impression.Initial::class.java, "IMPRESSION")
            .registerSubtype(Impression.Clicked::class.java, "CLICK")
            .registerSubtype(Impression.Rewarded::class.java, "REWARD")
            .registerSubtype(Impression.Verified::class.java, "VERIFIED_IMPRESSION")
            .registerSubtype(Impression.Closed::class.java, "CLOSE")
            .registerSubtype(Impression.Failed::class.java, "SHOW_FAILURE")
    }
}

/**
 * FILLED when the request result says filled, NOT_FILLED otherwise, as chosen in reportFill.
 */
enum class AdFillStatus {
    FILLED, NOT_FILLED
}
