/*
 * Tests billboard's background jobs and ad loading against its ad server. The jobs covered are
 * event posting, callback calls with their reports, config fetching through WorkManager, the
 * adapter's single and batch ad requests, and native ads driven from the Unity host. The class
 * starts the mediation API and billboard servers once and clears what they leave in the stored
 * config afterwards. The server records ad requests, events, callback paths and reports, and the
 * tests read these back while waitUntil idles the main looper.
 */
package ir.tapsell.mediation.billboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.tapsell.mediation.ad.AdType;
import ir.tapsell.mediation.ad.request.AdNetworkFillResponse;
import ir.tapsell.mediation.ad.request.AdNetworkRequestListener;
import ir.tapsell.mediation.ad.request.AdapterRequest;
import ir.tapsell.mediation.adnetwork.AdNetwork;
import ir.tapsell.mediation.adnetwork.adapter.Adapter;
import ir.tapsell.mediation.adnetwork.adapter.AdapterSuccess;
import ir.tapsell.mediation.Tapsell;
import ir.tapsell.mediation.adapter.billboard.unity.Billboard;
import ir.tapsell.mediation.billboard.ad.callback.Callback;
import ir.tapsell.mediation.billboard.ad.event.AdEventHub;
import ir.tapsell.mediation.billboard.ad.event.Event;
import ir.tapsell.mediation.billboard.ad.element.OnClick;
import ir.tapsell.mediation.billboard.internal.AdEventProvider;
import ir.tapsell.mediation.billboard.internal.BillboardAd;
import ir.tapsell.mediation.billboard.internal.BillboardRequests;
import ir.tapsell.mediation.billboard.internal.DependencyHolder;
import ir.tapsell.mediation.billboard.network.model.ElementModel;
import ir.tapsell.mediation.core.internal.BaseConfig;
import ir.tapsell.mediation.core.internal.CoreConfigHolder;
import ir.tapsell.mediation.core.internal.TapsellInternals;
import ir.tapsell.mediation.core.user.UserInfoRegistryHolder;
import ir.tapsell.mediation.di.MediatorComponent;
import ir.tapsell.mediation.billboard.internal.BillboardConfig;
import ir.tapsell.mediation.billboard.internal.BillboardConfigHolder;
import ir.tapsell.mediation.billboard.internal.BillboardConfigUpdaterProvider;
import ir.tapsell.mediation.billboard.internal.BillboardRepositoryProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import co.mivomex.QuizOfKings.Game;
import co.mivomex.QuizOfKings.ManifestProviders;
import com.unity3d.player.UnityPlayer;
import servers.billboard.BillboardServer;
import servers.mediation.MediationApiServer;

/** The billboard ad network's jobs, against the billboard ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillboardJobsTest {
    /**
     * A native zone whose waterfall on the API server includes TAPSELL; both native tests request
     * it.
     */
    private static final String NATIVE_ZONE = "5f1e2d3c4b5a69788796a5b6";
    private static MediationApiServer api;
    private static BillboardServer server;

    /**
     * Started once, so the servers keep their records for the whole class; tests filter by their
     * own ids or count from a mark.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        api = MediationApiServer.start(0).useAsApi();
        server = BillboardServer.start(0).use();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        api.stop();
        server.stop();
        // Clearing the base URL properties lets later classes point at their own servers.
        System.clearProperty("tapsell.mediation.apiBaseUrl");
        System.clearProperty("tapsell.billboard.baseUrl");
        // The stored config and user id outlive this class: they name no server of this class's
        Field config = BaseConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Map<?, ?>) config.get(CoreConfigHolder.get())).remove("apiBaseUrl");
        UserInfoRegistryHolder.getInstance().setUserId("");
    }

    @Before
    public void launch() throws Exception {
        // Each test starts the providers again, and billboard's holders are read only after its
        // start is logged.
        ManifestProviders.start();
        // The mediator starts billboard after itself, as one of its ad networks
        waitUntil("billboard has started", () -> ShadowLog.getLogsForTag("Tapsell").stream()
                .anyMatch(l -> l.msg != null && l.msg.startsWith("Started components [") && l.msg.contains("Billboard")));
    }

    /** Idles the main looper until the condition holds, for at most about 10 s. */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is tested once more after the loop, so a condition met during the last
        // sleep still passes.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting until " + what, condition.getAsBoolean());
    }

    /**
     * Counts posted events with this type and suggestion id; tests require exactly 1 to show that
     * an event went out once.
     */
    private static long posted(String type, String adId) {
        return server.events().stream().filter(e -> e.get("type").getAsString().equals(type)
                && e.get("suggestionId").getAsString().equals(adId)).count();
    }

    @Test
    public void storedEventsArePostedInChunksThenLeaveTheStore() throws Exception {
        // The hub's config is changed here, before any event is stored.
        AdEventHub hub = AdEventProvider.Companion.get();
        // Two events per request, so the three distinct events go out in two posts.
        hub.getBillboardConfig().updateConfig(Collections.singletonMap("eventRequestChunkCount", 2L));
        // Every event is stamped with TimeKt.now() and shares the suggestion id ad-events, which
        // posted filters on.
        Event impression = new Event.Impression("ad-events", ir.tapsell.mediation.core.utils.common.TimeKt.now(), "e1");
        hub.storeEvent(impression);
        // The same impression object is stored a second time; the assertion below requires it to
        // be posted once.
        hub.storeEvent(impression);
        hub.storeEvent(new Event.Click("ad-events", ir.tapsell.mediation.core.utils.common.TimeKt.now(), "e2", "cta"));
        hub.storeEvent(new Event.Closure("ad-events", ir.tapsell.mediation.core.utils.common.TimeKt.now(), "e3",
                Arrays.asList(true, false)));

        // Waits for the last stored event to be posted, then for the store to empty.
        waitUntil("the events are posted", () -> posted("closure", "ad-events") == 1);
        waitUntil("the store is empty", () -> hub.getStoredEvents().isEmpty());
        assertEquals("a duplicate is stored once", 1, posted("impression", "ad-events"));
        JsonObject click = server.events().stream().filter(e -> e.get("type").getAsString().equals("click"))
                .filter(e -> e.get("suggestionId").getAsString().equals("ad-events")).findFirst().get();
        // The click keeps its element tag and a positive time from now().
        assertEquals("cta", click.get("elementTag").getAsString());
        assertTrue(click.get("time").getAsLong() > 0);
    }

    @Test
    public void calledCallbackIsReported() throws Exception {
        // call invokes the callback URL on the server, then posts a report with the callback's tag
        // and success.
        BillboardRepositoryProvider.Companion.get().call("ad-callback",
                new Callback.Impression("seen", server.baseUrl() + "callback/seen?ad=ad-callback", 3, true, true));
        // The server records the path together with its query string.
        waitUntil("the callback URL is called", () -> server.callbacks().contains("/callback/seen?ad=ad-callback"));
        waitUntil("the call is reported", () -> server.reports().stream()
                .anyMatch(r -> r.get("suggestionId").getAsString().equals("ad-callback")));
        JsonObject report = server.reports().stream()
                .filter(r -> r.get("suggestionId").getAsString().equals("ad-callback")).findFirst().get();
        assertEquals("seen", report.get("tag").getAsString());
        assertTrue(report.get("success").getAsBoolean());
        // Sent reports leave the repository's pending list.
        waitUntil("no report is left", () -> BillboardRepositoryProvider.Companion.get().getPendingCallbackReports().isEmpty());

        // A call the server refuses, with no retry left, is reported as failed with the server's answer
        BillboardRepositoryProvider.Companion.get().call("ad-refused",
                new Callback.Click("clicked", server.baseUrl() + "nowhere", 1, true, true));
        // The server answers 404 for nowhere, and the report's message carries that status.
        waitUntil("the failure is reported", () -> server.reports().stream()
                .anyMatch(r -> r.get("suggestionId").getAsString().equals("ad-refused")));
        JsonObject failure = server.reports().stream()
                .filter(r -> r.get("suggestionId").getAsString().equals("ad-refused")).findFirst().get();
        assertFalse(failure.get("success").getAsBoolean());
        assertTrue(failure.get("message").getAsString().contains("404"));
    }

    @Test
    public void enabledConfigUpdatesFetchTheServersConfig() throws Exception {
        BillboardConfig config = BillboardConfigHolder.INSTANCE.get();
        // A 15-minute interval is no longer than the task's flex time, so its first run is due at once
        Map<String, Object> updates = new HashMap<>();
        updates.put("configUpdateEnabled", true);
        updates.put("configUpdateInterval", 900_000L);
        // updateConfig comes before scheduleUpdates, which acts on the enable flag this config
        // holds at that moment.
        config.updateConfig(updates);
        BillboardConfigUpdaterProvider.Companion.get().scheduleUpdates();
        // The fetch stores the server's config: its id, and a maxStoredEventsCount of 1000 where
        // the 1500 default would mean no fetch happened.
        waitUntil("the server's config is stored", () -> config.getString("id", "").equals("qok-billboard-config-1"));
        assertEquals(1000, config.getInteger("maxStoredEventsCount", 1500));

        // Turning updates off cancels the scheduled fetch
        config.updateConfig(Collections.singletonMap("configUpdateEnabled", false));
        BillboardConfigUpdaterProvider.Companion.get().scheduleUpdates();
        // Scheduling again with updates off cancels the unique work, which fetchState reads.
        waitUntil("the fetch is cancelled", () -> fetchState() == WorkInfo.State.CANCELLED);
    }

    /**
     * Reads the unique work's state from WorkManager, or null while none is enqueued. Checked
     * exceptions from get are wrapped, so the method fits in a BooleanSupplier.
     */
    private static WorkInfo.State fetchState() {
        try {
            List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosForUniqueWork("billboard_config_fetch_task").get();
            return infos.isEmpty() ? null : infos.get(0).getState();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Records what the adapter tells the mediator. */
    private static final class Answers implements AdNetworkRequestListener {
        /**
         * The adapter answers from other threads while waitUntil reads sizes on the test thread,
         * hence copy-on-write lists; successes holds mediation ids and failures holds error
         * messages.
         */
        final List<String> successes = new CopyOnWriteArrayList<>();
        final List<String> failures = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(String id, List<AdNetworkFillResponse> subNetworksResponse) {
            successes.add(id);
        }

        @Override
        public void onFailure(String id, String errorMessage, List<AdNetworkFillResponse> subNetworksResponse) {
            failures.add(errorMessage);
        }
    }

    @Test
    public void adRequestsFillFromTheAdServerInIdOrder() throws Exception {
        MediatorComponent mediator = TapsellInternals.INSTANCE.getComponent(MediatorComponent.class);
        // lookup answers an AdapterSuccess when TAPSELL has a rewarded adapter; that adapter is
        // called directly, with no activity.
        Adapter adapter = ((AdapterSuccess) mediator.adapterProvider().lookup(AdNetwork.Name.TAPSELL, AdType.REWARDED)).getAdapter();
        Answers answers = new Answers();
        // One id goes to the single-ad endpoint, so the last ad request recorded is this one.
        adapter.requestNewAd(new AdapterRequest.Rewarded(Collections.singletonList("m-1"), "zone-r"), null, answers);
        waitUntil("the single ad is loaded", () -> answers.successes.size() == 1);
        JsonObject request = server.adRequests().get(server.adRequests().size() - 1);
        assertEquals("zone-r", request.getAsJsonObject("postData").get("zoneId").getAsString());
        assertEquals("quiz-of-kings-android", request.get("applicationId").getAsString());
        assertEquals("co.mivomex.QuizOfKings", request.getAsJsonObject("deviceInfo").get("packageName").getAsString());

        // getAdIds maps the mediation id to billboard's own ad id, which keys the loader's pending
        // ads.
        BillboardAd ad = DependencyHolder.Companion.resolveHub().getLoader().getPendingAds()
                .get(BillboardRequests.INSTANCE.getAdIds().get("m-1"));
        assertEquals(AdType.REWARDED, ad.getType());
        // The first page's second element is the button, and its click opens an external URL.
        List<ElementModel> elements = ad.getPages().get(0).getElements();
        assertEquals("Play now", ((ElementModel.Button) elements.get(1)).getText());
        assertEquals("https://play.example/app/quiz-of-kings",
                ((OnClick.External) elements.get(1).getOnClick()).getUrl());
        assertEquals(0xff2e7d32, ((ElementModel.Button) elements.get(1)).getBackgroundColor().getColor());
        assertEquals(server.baseUrl() + "callback/seen", ad.getCallbacks().get(0).getUrl());

        // Two ids go to the batch endpoint and get one ad each, in their order
        adapter.requestNewAd(new AdapterRequest.Rewarded(Arrays.asList("m-2", "m-3"), "zone-r"), null, answers);
        waitUntil("both ads are loaded", () -> answers.successes.size() == 3);
        String second = BillboardRequests.INSTANCE.getAdIds().get("m-2");
        String third = BillboardRequests.INSTANCE.getAdIds().get("m-3");
        // Billboard ids end in -n; for example, ids ending -4 and -5 give 4 < 5, showing the ads
        // were assigned in the order of m-2 and m-3.
        assertTrue(Integer.parseInt(second.substring(second.lastIndexOf('-') + 1))
                < Integer.parseInt(third.substring(third.lastIndexOf('-') + 1)));

        // A type the server has no ad of fails
        adapter.requestNewAd(new AdapterRequest.AppOpen(Collections.singletonList("m-4"), "zone-o"), null, answers);
        // The server has no app-open ad, and the adapter reports the 404 as a failure.
        waitUntil("the app-open request fails", () -> answers.failures.size() == 1);
        assertTrue(answers.failures.get(0).contains("404"));
    }

    @Test
    public void multipleNativeAdsAreServedByOneBatchRequest() throws Exception {
        // Points the mediator at this class's API server before the launch that starts its
        // requests.
        CoreConfigHolder.get().updateConfig(Collections.singletonMap("apiBaseUrl", api.baseUrl()));
        UnityPlayer.currentActivity = Game.launch();
        // Counting from here, one batch request must serve all three ads.
        int before = server.adRequests().size();
        Tapsell.requestMultipleNativeAds("NativesListener", NATIVE_ZONE, 3);
        waitUntil("three ads are available", () -> UnityPlayer.messages().stream()
                .filter(m -> m[0].equals("NativesListener") && m[1].equals("OnAdAvailable")).map(m -> m[2]).distinct().count() == 3);
        assertEquals(before + 1, server.adRequests().size());
    }

    /** The message the Unity listener got with this method. */
    private static String unityMessage(String ref, String method) throws InterruptedException {
        // Waits for the message, then returns its third element, the payload.
        waitUntil(ref + " gets " + method, () -> UnityPlayer.messages().stream().anyMatch(m -> m[0].equals(ref) && m[1].equals(method)));
        return UnityPlayer.messages().stream().filter(m -> m[0].equals(ref) && m[1].equals(method)).findFirst().get()[2];
    }

    @Test
    public void unityNativeAdIsShownAndItsImpressionAndClickAreRecorded() throws Exception {
        CoreConfigHolder.get().updateConfig(Collections.singletonMap("apiBaseUrl", api.baseUrl()));
        UnityPlayer.currentActivity = Game.launch();
        // The native zone's waterfall has TAPSELL, billboard's network
        Tapsell.requestNativeAd("NativeListener", NATIVE_ZONE);
        String adId = unityMessage("NativeListener", "OnAdAvailable").replaceAll(".*\"adId\":\"([^\"]+)\".*", "$1");
        Tapsell.showNativeAd(adId);
        // The host gets the content with billboard's ad id, as a Unity game would
        JsonObject shown = JsonParser.parseString(unityMessage("NativeListener", "OnNativeAdShown")).getAsJsonObject();
        // The shown message carries the mediator's ad id, and, in content, billboard's own ad id
        // and the fields the host draws.
        assertEquals(adId, shown.get("mediationAdId").getAsString());
        JsonObject content = shown.getAsJsonObject("content");
        assertEquals("Quiz of Kings", content.get("title").getAsString());
        assertEquals("Answer, win, be crowned", content.get("description").getAsString());
        assertEquals("Play now", content.get("callToActionText").getAsString());
        assertEquals(server.baseUrl() + "img/logo.png", content.get("iconUrl").getAsString());
        assertEquals(server.baseUrl() + "img/media.png", content.get("imageUrl").getAsString());
        Tapsell.showNativeAd(adId);
        assertTrue(unityMessage("NativeListener", "OnAdFailed").contains("already been shown"));

        // The host shows the content, then tells billboard it was seen (twice) and its button clicked
        String billboardId = content.get("adId").getAsString();
        Billboard.onNativeAdImpression(billboardId);
        Billboard.onNativeAdImpression(billboardId);
        Billboard.onNativeAdClick(billboardId, "NATIVE_AD_CTA");
        assertTrue(unityMessage("NativeListener", "OnAdImpression").contains(adId));
        assertTrue(unityMessage("NativeListener", "OnAdClicked").contains(adId));
        // Two impressions reach the host as a single OnAdImpression for this ad.
        assertEquals(1, UnityPlayer.messages().stream().filter(m -> m[1].equals("OnAdImpression") && m[2].contains(adId)).count());

        // The impression and the click are each posted once as events, each calls its callback
        // URL, and each call is reported, making two reports in all.
        waitUntil("the events are posted", () -> posted("impression", billboardId) == 1 && posted("click", billboardId) == 1);
        waitUntil("the ad's callbacks are called", () -> server.callbacks().containsAll(
                Arrays.asList("/callback/native-seen", "/callback/native-clicked")));
        waitUntil("the calls are reported", () -> server.reports().stream()
                .filter(r -> r.get("suggestionId").getAsString().equals(billboardId)).count() == 2);
    }
}
