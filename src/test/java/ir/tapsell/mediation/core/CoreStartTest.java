/*
 * Tests the SDK's launch against a local mediation API server; each test first starts the manifest
 * providers and waits for the Core start log. One test checks that the server's config and a user
 * id get stored, and that a later one-time config fetch sends both back as headers. The other
 * makes config requests fail and follows the one-time fetch's WorkManager state through its two
 * attempts. Config requests are counted by path on the server, so each check compares a count
 * taken before an action with one taken after it.
 */
package ir.tapsell.mediation.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import ir.tapsell.mediation.core.di.CoreComponent;
import ir.tapsell.mediation.core.internal.CoreConfig;
import ir.tapsell.mediation.core.internal.CoreConfigHolder;
import ir.tapsell.mediation.core.internal.TapsellInternals;
import ir.tapsell.mediation.core.internal.task.TaskSchedulerProvider;
import ir.tapsell.mediation.core.tasks.ConfigFetchTaskOneTime;
import ir.tapsell.mediation.core.user.UserInfoRegistryHolder;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import co.mivomex.QuizOfKings.ManifestProviders;
import servers.mediation.MediationApiServer;

/** The mediation SDK's start at app launch and its core jobs, against the mediation API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoreStartTest {
    private static MediationApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MediationApiServer.start(0).useAsApi();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("tapsell.mediation.apiBaseUrl");
    }

    @Before
    public void launch() throws Exception {
        ManifestProviders.start();
    }

    /** Idles the main looper until the condition holds, for at most about 10 s. */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of looper idling and a 20 ms sleep, about 10 s, before the final assert
        // reports what was awaited.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting until " + what, condition.getAsBoolean());
    }

    private static long configRequests() {
        // Counts every request under /config/ since the server started, so callers compare against
        // an earlier count rather than an absolute number.
        return server.requests().stream().filter(r -> r.path.startsWith("/config/")).count();
    }

    private static WorkInfo oneTimeFetch() throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("tapsell_one_time_config_fetch_task").get();
        // Null while no work is enqueued under that unique name; otherwise the first entry.
        return infos.isEmpty() ? null : infos.get(0);
    }

    private static void waitForStart() throws InterruptedException {
        waitUntil("the components have started", () -> ShadowLog.getLogsForTag("Tapsell").stream()
                .anyMatch(l -> l.msg.startsWith("Started components [Core")));
    }

    @Test
    public void launchStartsCoreThenFetchesConfigAndUserId() throws Exception {
        waitForStart();
        assertNotNull(TapsellInternals.INSTANCE.getComponent(CoreComponent.class));
        assertTrue(ShadowLog.getLogsForTag("Tapsell").stream()
                .noneMatch(l -> l.msg.contains("Component Mediator skipped")));

        CoreConfig config = CoreConfigHolder.get();
        // The config arrives with the launch fetch, so the test polls until the server's id
        // appears in the stored config.
        waitUntil("the server's config is stored", () -> config.getString("id", "").equals("qok-config-1"));
        assertEquals(server.baseUrl(), TapsellConfigKt.getApiBaseUrl(config));
        assertTrue(TapsellConfigKt.getConfigUpdateEnabled(config));
        // 12 hours: 12 × 3,600,000 ms = 43,200,000 ms.
        assertEquals(43_200_000L, TapsellConfigKt.getConfigUpdateInterval(config).toMillis());

        waitUntil("the user id is stored", () -> !UserInfoRegistryHolder.getInstance().getUserId().isEmpty());
        String userId = UserInfoRegistryHolder.getInstance().getUserId();
        MediationApiServer.Request userIdRequest = server.requests().stream()
                .filter(r -> r.path.equals("/user-id")).findFirst().get();
        assertTrue(userIdRequest.body.contains("\"packageName\":\"co.mivomex.QuizOfKings\""));

        // Taken before scheduling so that only the request made by this one-time fetch passes the
        // check below; that request is then the last one the server recorded.
        long before = configRequests();
        TaskSchedulerProvider.get().scheduleTask(ConfigFetchTaskOneTime.INSTANCE, null, null);
        waitUntil("the next config request", () -> configRequests() > before);
        List<MediationApiServer.Request> requests = server.requests();
        MediationApiServer.Request next = requests.get(requests.size() - 1);
        assertEquals(userId, next.headers.get("user-id"));
        assertEquals("1.3.0-beta04", next.headers.get("sdk-version-name"));
    }

    /**
     * A negative attempts value matches any run count; lookup failures are rethrown unchecked
     * because the lambdas passed to waitUntil cannot throw checked exceptions.
     */
    private static boolean fetchIs(WorkInfo.State state, int attempts) {
        try {
            WorkInfo info = oneTimeFetch();
            return info != null && info.getState() == state && (attempts < 0 || info.getRunAttemptCount() == attempts);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void failedFetchIsRetriedAsItsOptionsSay() throws Exception {
        waitForStart();
        CoreConfig config = CoreConfigHolder.get();
        waitUntil("the launch fetch is done", () -> fetchIs(WorkInfo.State.SUCCEEDED, -1));
        // A marker value that a successful fetch would replace, so finding it at the end shows
        // that neither attempt stored a config.
        config.updateConfig(Collections.singletonMap("id", "stale"));
        long before = configRequests();

        // The one-time fetch has 2 attempts, 30 s apart (exponential backoff from 30 s)
        server.failConfigRequests(2);
        TaskSchedulerProvider.get().scheduleTask(ConfigFetchTaskOneTime.INSTANCE, null, null);
        waitUntil("the first attempt failed", () -> fetchIs(WorkInfo.State.ENQUEUED, 1));
        // The real clock and the looper both advance 29 s, just under the 30 s backoff, so the
        // work must still be enqueued after a single attempt.
        Thread.sleep(29_000);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(29));
        assertTrue(fetchIs(WorkInfo.State.ENQUEUED, 1));
        assertEquals(before + 1, configRequests());

        // Another 1.5 s of real time and 2 s of looper time take both clocks past 30 s, so the
        // second and last attempt runs and the work ends FAILED.
        Thread.sleep(1_500);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
        waitUntil("the second attempt failed", () -> fetchIs(WorkInfo.State.FAILED, 2));
        assertEquals(before + 2, configRequests());
        assertEquals("stale", config.getString("id", ""));
    }
}
