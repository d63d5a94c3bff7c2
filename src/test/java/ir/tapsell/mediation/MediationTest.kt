/*
 * Exercises the ad mediator through the static Tapsell methods a Unity host calls, and checks the
 * replies the host receives as UnityPlayer.messages() triples of listener, method and payload. The
 * companion starts one mediation API server for the class. Every test starts the manifest
 * providers, points the stored config at that server, launches the game, waits for the mediator to
 * initialise and registers FillingAdapter for YANDEX interstitials. The two adapters let fills,
 * shows and timeouts happen on demand.
 */
package ir.tapsell.mediation

import android.app.Activity
import co.mivomex.QuizOfKings.Game
import co.mivomex.QuizOfKings.ManifestProviders
import com.unity3d.player.UnityPlayer
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener
import ir.tapsell.mediation.ad.request.AdapterRequest
import ir.tapsell.mediation.ad.show.AdShowCompletionState
import ir.tapsell.mediation.adnetwork.AdNetwork
import ir.tapsell.mediation.adnetwork.adapter.AdapterAdStateListener
import ir.tapsell.mediation.adnetwork.adapter.AppOpenAdapter
import ir.tapsell.mediation.adnetwork.adapter.AdapterRegistry
import ir.tapsell.mediation.adnetwork.adapter.InterstitialAdapter
import ir.tapsell.mediation.core.internal.CoreConfigHolder
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.di.MediatorComponent
import ir.tapsell.mediation.gdpr.UserConsentStorageHolder
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import servers.mediation.MediationApiServer

/** The mediator's jobs as the Unity host drives them through Tapsell's static methods, after the app's launch. */
@RunWith(RobolectricTestRunner::class)
class MediationTest {
    /** Plays an ad network whose interstitials always fill, and show, are seen and closed. */
    class FillingAdapter : InterstitialAdapter() {
        /**
         * Fills at once under the first mediation request id with no sub-network responses; the
         * host then gets OnAdAvailable.
         */
        override fun requestNewAd(request: AdapterRequest, activity: Activity?, listener: AdNetworkRequestListener) =
            listener.onSuccess(request.mediationRequestIds[0], emptyList())

        override fun showAd(id: String, activity: Activity?, listener: AdapterAdStateListener.Interstitial) {
            // Reports an impression and then a completed close, synchronously inside showAd; the
            // host receives these as OnAdImpression and OnAdClosed.
            listener.onAdImpression()
            listener.onAdClosed(AdShowCompletionState.COMPLETED)
        }
    }

    /** Plays an ad network whose app-open ads fill after the given delay. */
    class LateAdapter(var delayMs: Long) : AppOpenAdapter() {
        /**
         * Keeps the first request id of every request, so a test can look up what became of a late
         * one.
         */
        val requested = mutableListOf<String>()
        /**
         * Written by the answering thread after onSuccess returns and read by waitUntil on the
         * test thread, hence volatile; a value of 1 means the first late fill has been handled.
         */
        @Volatile var answered = 0

        override fun requestNewAd(request: AdapterRequest, activity: Activity?, listener: AdNetworkRequestListener) {
            requested.add(request.mediationRequestIds[0])
            // delayMs is read when the thread runs, and the answer comes from outside the request
            // call, so the mediator's timeout can expire first.
            Thread { Thread.sleep(delayMs); listener.onSuccess(request.mediationRequestIds[0], emptyList()); answered++ }.start()
        }

        override fun showAd(id: String, activity: Activity?, listener: AdapterAdStateListener.AppOpen) = Unit
    }

    companion object {
        const val INTERSTITIAL_ZONE = "5f1e2d3c4b5a69788796a5b4"
        const val APP_OPEN_ZONE = "5f1e2d3c4b5a69788796a5b9"
        lateinit var server: MediationApiServer

        /**
         * One server serves every test of the class; stopServer undoes what useAsApi and the tests
         * pointed at it.
         */
        @BeforeClass @JvmStatic fun startServer() { server = MediationApiServer.start(0).useAsApi() }

        @AfterClass @JvmStatic fun stopServer() {
            server.stop()
            System.clearProperty("tapsell.mediation.apiBaseUrl")
            // The stored config and user id outlive this class: they name no server of this class's
            val config = ir.tapsell.mediation.core.internal.BaseConfig::class.java.getDeclaredField("config")
            // BaseConfig's config field is private, so it is opened by reflection to remove the
            // key.
            config.isAccessible = true
            (config.get(CoreConfigHolder.get()) as MutableMap<*, *>).remove("apiBaseUrl")
            ir.tapsell.mediation.core.user.UserInfoRegistryHolder.getInstance().userId = ""
        }
    }

    private lateinit var mediator: MediatorComponent

    @Before
    fun launch() {
        ManifestProviders.start()
        // A config stored by an earlier launch in this JVM may name another server
        CoreConfigHolder.get().updateConfig(mapOf("apiBaseUrl" to server.baseUrl()))
        // Set before any Tapsell call, so the SDK's Unity bridge works with the launched game's
        // activity.
        UnityPlayer.currentActivity = Game.launch()
        waitUntil("the mediator has started") {
            // getComponent may answer null until the mediator is registered, hence the safe calls.
            TapsellInternals.getComponent(MediatorComponent::class.java)?.mediatorLifecycle()?.initState?.isCompleted == true
        }
        mediator = TapsellInternals.getComponent(MediatorComponent::class.java)!!
        // Registered in every test after init; YANDEX is the interstitial waterfall's network that
        // fills.
        mediator.adapterProvider().register(AdapterRegistry.for_(AdNetwork.Name.YANDEX).withType(AdType.INTERSTITIAL, FillingAdapter()))
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        // Polls for up to 10 s, idling the main looper every 20 ms so work posted there runs, then
        // asserts once more with the description.
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue("timed out waiting until $what", condition())
    }

    /** The message the listener got with this method, after those already there. */
    private fun unityMessage(ref: String, method: String, after: Int = 0): String {
        // after skips messages already in the list. With before taken ahead of a show, a payload
        // from the earlier request is not matched. The third element is the payload.
        waitUntil("$ref gets $method") { UnityPlayer.messages().drop(after).any { it[0] == ref && it[1] == method } }
        return UnityPlayer.messages().drop(after).first { it[0] == ref && it[1] == method }[2]
    }

    private fun requestInterstitial(ref: String): String {
        Tapsell.requestInterstitialAd(ref, INTERSTITIAL_ZONE)
        // The OnAdAvailable payload is JSON; the regex takes adId, so {"adId":"r1",...} gives r1.
        return Regex("\"adId\":\"([^\"]+)\"").find(unityMessage(ref, "OnAdAvailable"))!!.groupValues[1]
    }

    @Test
    fun launchFetchesTheAdNetworksKeys() {
        val provider = mediator.adNetworkConfigProvider()
        waitUntil("the ad networks' keys are fetched") { provider.cachedAdNetworks.size == 3 }
        val chartboost = provider.cachedAdNetworks.first { it.name == AdNetwork.Name.CHARTBOOST }
        assertEquals("qok-chartboost-key", chartboost.key)
        assertEquals("qok-chartboost-app", chartboost.id)
        assertEquals(8000L, chartboost.timeout.toMillis())
        assertEquals(10_000L, provider.cachedAdNetworks.first { it.name == AdNetwork.Name.TAPSELL }.timeout.toMillis())
    }

    @Test
    fun requestRunsTheWaterfallUntilANetworkFills() {
        val adId = requestInterstitial("InterstitialListener")
        // Chartboost, first in the waterfall, has no adapter here; the next network filled
        val fill = mediator.adStateHolder().fillInfo(adId)!!
        assertEquals(AdNetwork.Name.YANDEX, fill.adNetwork)
        assertEquals("qok-interstitial-wf-1", fill.waterfallId)
        // The waterfall request's path ends with the ad id, so the id the host got is the one sent
        // to the server.
        val request = server.requests().last { it.path.startsWith("/waterfall/$INTERSTITIAL_ZONE/") }
        assertEquals("/waterfall/$INTERSTITIAL_ZONE/$adId", request.path)

        // A zone the server does not know gets no waterfall, and the listener hears it
        Tapsell.requestRewardedAd("RewardedListener", "00000000000000000000abcd")
        assertTrue(unityMessage("RewardedListener", "OnFailedToLoad").contains("No ad is available"))

        // Billboard, the app-open zone's only network, has no app-open adapter
        Tapsell.requestAppOpenAd("AppOpenListener", APP_OPEN_ZONE)
        assertEquals("{\"message\":\"TAPSELL: No adapter of type APP_OPEN is available\"}", unityMessage("AppOpenListener", "OnFailedToLoad"))
    }

    @Test
    fun aNetworkPastItsTimeoutFailsAndItsLateFillIsDropped() {
        // The app-open zone gives its network 500 ms
        val adapter = LateAdapter(1500)
        mediator.adapterProvider().register(AdapterRegistry.for_(AdNetwork.Name.TAPSELL).withType(AdType.APP_OPEN, adapter))
        Tapsell.requestAppOpenAd("LateListener", APP_OPEN_ZONE)
        // A 1500 ms answer against the 500 ms budget fails with a timeout first; waiting for
        // answered keeps the late onSuccess from overlapping the next request.
        assertTrue(unityMessage("LateListener", "OnFailedToLoad").contains("TAPSELL: Request timed out"))
        waitUntil("the late fill has come") { adapter.answered == 1 }

        // A request after it, answered at once, fills; the late fill, handled before it, did not
        adapter.delayMs = 0
        Tapsell.requestAppOpenAd("LateListener", APP_OPEN_ZONE)
        unityMessage("LateListener", "OnAdAvailable")
        // The late request's id has no fill, and only the second request produced OnAdAvailable
        // for this listener.
        assertEquals(null, mediator.adStateHolder().fillInfo(adapter.requested[0]))
        assertEquals(1, UnityPlayer.messages().count { it[0] == "LateListener" && it[1] == "OnAdAvailable" })
    }

    @Test
    fun showTellsTheListenerOnceAndRefusesASecondShow() {
        val adId = requestInterstitial("ShowListener")
        // Messages from before the show are skipped, so only replies to these shows are matched.
        val before = UnityPlayer.messages().size
        Tapsell.showInterstitialAd(adId)
        assertTrue(unityMessage("ShowListener", "OnAdImpression", before).contains(adId))
        assertTrue(unityMessage("ShowListener", "OnAdClosed", before).contains("COMPLETED"))

        Tapsell.showInterstitialAd(adId)
        assertTrue(unityMessage("ShowListener", "OnAdFailed", before).contains("already been shown"))
    }

    @Test
    fun reportsOfTheRequestAndTheShowArePosted() {
        val adId = requestInterstitial("ReportListener")
        Tapsell.showInterstitialAd(adId)
        // Flattens every posted batch's reports array and keeps the entries for this ad id.
        fun posted() = server.reports().flatMap { it.getAsJsonArray("reports") }.map { it.asJsonObject }
            .filter { it.get("requestId").asString == adId }
        // Reports are posted in the background; at least the fill, impression and close reports
        // must arrive.
        waitUntil("the fill, impression and close reports are posted") { posted().size >= 3 }
        val fill = posted().first { it.get("type").asString == "FILL" }
        assertEquals("FILLED", fill.get("result").asString)
        assertEquals("qok-config-1", fill.get("configId").asString)
        // The fill report lists the networks tried, in waterfall order: CHARTBOOST without an
        // adapter, then YANDEX, which filled.
        assertEquals(listOf("CHARTBOOST", "YANDEX"), fill.getAsJsonArray("response").map { it.asJsonObject.get("name").asString })
        assertEquals(setOf("FILL", "IMPRESSION", "CLOSE"), posted().map { it.get("type").asString }.toSet())
        // After posting, the report manager drops the sent fill report.
        waitUntil("the sent reports are dropped") { mediator.reportManager().reports.none { it is ir.tapsell.mediation.report.Report.Fill && it.requestId == adId } }
    }

    @Test
    fun consentIsStoredAndSentWithTheNextWaterfallRequest() {
        Tapsell.setUserConsent(false)
        // setUserConsent(false) is stored as status 1, read back from the storage holder.
        waitUntil("the consent is stored") { UserConsentStorageHolder.getInstance().status == 1 }
        requestInterstitial("ConsentListener")
        val body = server.requests().last { it.path.startsWith("/waterfall/") }.body
        assertTrue(body, body.contains("\"userConsent\":false"))
        // Installed from outside Play, consent rules do not apply: the SDK may still use personal data
        assertTrue(body, body.contains("\"sdkConsent\":true"))
        Tapsell.setUserConsent(true)
        // Consent is set back to true and stored as 0, so later tests request with consent given.
        waitUntil("the consent is stored") { UserConsentStorageHolder.getInstance().status == 0 }
    }
}
