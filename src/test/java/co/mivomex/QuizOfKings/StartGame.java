/*
 * Runs the game end to end with its network services served locally, then prints what the
 * mediation and billboard servers received and stops them all.
 */
package co.mivomex.QuizOfKings;

import android.content.Intent;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): Robolectric is Android here. It launches the app from its manifest (its providers start
 * the mediation SDK, which talks to the mediation API stand-in), runs the game
 * script named by the system property corona.script (default examples/main.lua), then keeps the main (runtime)
 * thread running for corona.seconds seconds (default 8) so that callbacks reach the script, and screens started for a
 * result hand it back (Game.returnResults).
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void run() throws Exception {
        // All local servers start before the manifest providers and the activity, so the SDKs
        // those start can reach them from their first request.
        devsdk.DevSdkServer server = devsdk.DevSdkServer.start();
        servers.sntp.SntpServer sntp = servers.sntp.SntpServer.start(0L);
        servers.sentry.SentryEndpoint sentry = servers.sentry.SentryEndpoint.start();
        servers.mediation.MediationApiServer mediationApi = servers.mediation.MediationApiServer.start(0).useAsApi();
        servers.billboard.BillboardServer billboard = servers.billboard.BillboardServer.start(0).use();
        ManifestProviders.start();
        String script = System.getProperty(CoronaActivity.SCRIPT, "examples/main.lua");
        CoronaActivity activity = Robolectric.buildActivity(CoronaActivity.class, new Intent().putExtra(CoronaActivity.SCRIPT, script)).setup().get();
        // End time in milliseconds from corona.seconds; for example, -Dcorona.seconds=20 keeps the
        // loop going for 20000 ms.
        long end = System.currentTimeMillis() + 1000L * Long.getLong("corona.seconds", 8);
        while (System.currentTimeMillis() < end) {
            // Each pass runs posted main-thread work and returns pending activity results, then
            // sleeps 50 ms so background threads can answer between passes.
            ShadowLooper.idleMainLooper();
            Game.returnResults(activity);
            Thread.sleep(50);
        }
        server.stop();
        // Each server's records are printed before that server stops.
        mediationApi.requests().forEach(r -> System.out.println("mediation API stand-in: " + r.method + " " + r.path));
        mediationApi.stop();
        System.out.println("billboard stand-in: " + billboard.adRequests().size() + " ad requests, " + billboard.events().size()
                + " events, " + billboard.callbacks().size() + " callback calls, " + billboard.reports().size() + " reports");
        billboard.stop();
        sntp.close();
        sentry.close();
    }
}
