package ir.tapsell.mediation.billboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import ir.tapsell.mediation.billboard.ad.callback.Callback;
import ir.tapsell.mediation.billboard.ad.event.AdEventHub;
import ir.tapsell.mediation.billboard.ad.event.Event;
import ir.tapsell.mediation.billboard.internal.AdEventProvider;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import co.mivomex.QuizOfKings.ManifestProviders;
import servers.billboard.BillboardServer;

/** The billboard ad network's jobs, against the billboard ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillboardJobsTest {
    private static BillboardServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = BillboardServer.start(0).use();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        System.clearProperty("tapsell.billboard.baseUrl");
    }

    @Before
    public void launch() throws Exception {
        ManifestProviders.start();
        // The mediator starts billboard after itself, as one of its ad networks
        waitUntil("billboard has started", () -> ShadowLog.getLogsForTag("Tapsell").stream()
                .anyMatch(l -> l.msg != null && l.msg.startsWith("Started components [") && l.msg.contains("Billboard")));
    }

    /** Idles the main looper until the condition holds, for at most about 10 s. */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting until " + what, condition.getAsBoolean());
    }

    private static long posted(String type, String adId) {
        return server.events().stream().filter(e -> e.get("type").getAsString().equals(type)
                && e.get("suggestionId").getAsString().equals(adId)).count();
    }

    @Test
    public void storedEventsArePostedInChunksThenLeaveTheStore() throws Exception {
        AdEventHub hub = AdEventProvider.Companion.get();
        hub.getBillboardConfig().updateConfig(Collections.singletonMap("eventRequestChunkCount", 2L));
        Event impression = new Event.Impression("ad-events", ir.tapsell.mediation.core.utils.common.TimeKt.now(), "e1");
        hub.storeEvent(impression);
        hub.storeEvent(impression);
        hub.storeEvent(new Event.Click("ad-events", ir.tapsell.mediation.core.utils.common.TimeKt.now(), "e2", "cta"));
        hub.storeEvent(new Event.Closure("ad-events", ir.tapsell.mediation.core.utils.common.TimeKt.now(), "e3",
                Arrays.asList(true, false)));

        waitUntil("the events are posted", () -> posted("closure", "ad-events") == 1);
        waitUntil("the store is empty", () -> hub.getStoredEvents().isEmpty());
        assertEquals("a duplicate is stored once", 1, posted("impression", "ad-events"));
        JsonObject click = server.events().stream().filter(e -> e.get("type").getAsString().equals("click"))
                .filter(e -> e.get("suggestionId").getAsString().equals("ad-events")).findFirst().get();
        assertEquals("cta", click.get("elementTag").getAsString());
        assertTrue(click.get("time").getAsLong() > 0);
    }

    @Test
    public void calledCallbackIsReported() throws Exception {
        BillboardRepositoryProvider.Companion.get().call("ad-callback",
                new Callback.Impression("seen", server.baseUrl() + "callback/seen?ad=ad-callback", 3, true, true));
        waitUntil("the callback URL is called", () -> server.callbacks().contains("/callback/seen?ad=ad-callback"));
        waitUntil("the call is reported", () -> server.reports().stream()
                .anyMatch(r -> r.get("suggestionId").getAsString().equals("ad-callback")));
        JsonObject report = server.reports().stream()
                .filter(r -> r.get("suggestionId").getAsString().equals("ad-callback")).findFirst().get();
        assertEquals("seen", report.get("tag").getAsString());
        assertTrue(report.get("success").getAsBoolean());
        waitUntil("no report is left", () -> BillboardRepositoryProvider.Companion.get().getPendingCallbackReports().isEmpty());
    }

    @Test
    public void enabledConfigUpdatesFetchTheServersConfig() throws Exception {
        BillboardConfig config = BillboardConfigHolder.INSTANCE.get();
        // A 15-minute interval is no longer than the task's flex time, so its first run is due at once
        Map<String, Object> updates = new HashMap<>();
        updates.put("configUpdateEnabled", true);
        updates.put("configUpdateInterval", 900_000L);
        config.updateConfig(updates);
        BillboardConfigUpdaterProvider.Companion.get().scheduleUpdates();
        waitUntil("the server's config is stored", () -> config.getString("id", "").equals("qok-billboard-config-1"));
        assertEquals(1000, config.getInteger("maxStoredEventsCount", 1500));
    }
}
