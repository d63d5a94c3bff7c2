/*
 * Drives a rewarded ad end to end through the Tapsell calls a Unity host would make, with both
 * HTTP servers started once for the class. The test waits for the Billboard component to log its
 * start and points the stored config at the mediation server. It then requests an ad, reads the ad
 * id from the OnAdAvailable message, shows the ad and builds the full-screen activity from the
 * intent that the show started. Finally it checks the page's three views and clicks the button and
 * the close icon, expecting the impression, click, reward and close messages in turn, plus the
 * seen and clicked callbacks on the billboard server.
 */
package ir.tapsell.mediation.billboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.mediation.Tapsell;
import ir.tapsell.mediation.billboard.ad.FullScreenAdActivity;
import ir.tapsell.mediation.core.internal.BaseConfig;
import ir.tapsell.mediation.core.internal.CoreConfigHolder;
import ir.tapsell.mediation.core.user.UserInfoRegistryHolder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import co.mivomex.QuizOfKings.Game;
import co.mivomex.QuizOfKings.ManifestProviders;
import servers.billboard.BillboardServer;
import servers.mediation.MediationApiServer;

/** A rewarded billboard ad requested and shown through the Unity entry points, then clicked and dismissed. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenShowTest {
    /**
     * Zone id sent with the rewarded request; the test only passes it through.
     */
    private static final String REWARDED_ZONE = "5f1e2d3c4b5a69788796a5b5";
    private static MediationApiServer api;
    private static BillboardServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        api = MediationApiServer.start(0).useAsApi();
        server = BillboardServer.start(0).use();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        api.stop();
        server.stop();
        System.clearProperty("tapsell.mediation.apiBaseUrl");
        System.clearProperty("tapsell.billboard.baseUrl");
        // The stored config and user id outlive this class: they name no server of this class's
        Field config = BaseConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Map<?, ?>) config.get(CoreConfigHolder.get())).remove("apiBaseUrl");
        UserInfoRegistryHolder.getInstance().setUserId("");
    }

    /** Idles the main looper until the condition holds, for at most about 10 s. */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of looper idling plus a 20 ms sleep give the bound of roughly 10 s; the final
        // assert checks the condition again so that a timeout fails with the given description.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting until " + what, condition.getAsBoolean());
    }

    private static String unityMessage(String method) throws InterruptedException {
        // Each message is an array of receiver, method and payload; this waits for a
        // RewardedListener message with the given method and returns the payload of the first one,
        // so a repeated method always yields the earliest payload.
        waitUntil("the listener gets " + method, () -> UnityPlayer.messages().stream()
                .anyMatch(m -> m[0].equals("RewardedListener") && m[1].equals(method)));
        return UnityPlayer.messages().stream().filter(m -> m[0].equals("RewardedListener") && m[1].equals(method))
                .findFirst().get()[2];
    }

    @Test
    public void rewardedAdIsDrawnClickedAndDismissed() throws Exception {
        ManifestProviders.start();
        waitUntil("billboard has started", () -> ShadowLog.getLogsForTag("Tapsell").stream()
                .anyMatch(l -> l.msg != null && l.msg.startsWith("Started components [") && l.msg.contains("Billboard")));
        // Points the stored config at this class's mediation server for the requests that follow;
        // stopServers removes this entry again.
        CoreConfigHolder.get().updateConfig(Collections.singletonMap("apiBaseUrl", api.baseUrl()));
        UnityPlayer.currentActivity = Game.launch();
        // The rewarded zone's waterfall starts with TAPSELL, billboard's network
        Tapsell.requestRewardedAd("RewardedListener", REWARDED_ZONE);
        // Keeps only the adId value from the JSON payload; without an adId field the pattern does
        // not match and the whole payload is passed on unchanged.
        String adId = unityMessage("OnAdAvailable").replaceAll(".*\"adId\":\"([^\"]+)\".*", "$1");
        Tapsell.showRewardedAd(adId);

        // A one-element array lets the lambda store the match; getNextStartedActivity removes each
        // intent it returns, so intents for other activities are dropped while polling.
        Intent[] started = new Intent[1];
        waitUntil("the ad activity is started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(FullScreenAdActivity.class.getName())) started[0] = next;
            return started[0] != null;
        });
        // Robolectric does not launch started activities by itself, so the activity is built from
        // the captured intent and taken through setup.
        FullScreenAdActivity activity = Robolectric.buildActivity(FullScreenAdActivity.class, started[0]).setup().get();
        assertTrue(unityMessage("OnAdImpression").contains(adId));

        // The page's image, button and icon, in the ad data's order; the image comes from the server
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The ad's views sit two levels below the content view, so the code descends twice before
        // counting children.
        page = (ViewGroup) page.getChildAt(0);
        assertEquals(3, page.getChildCount());
        ImageView cover = (ImageView) page.getChildAt(0);
        TextView cta = (TextView) page.getChildAt(1);
        assertEquals("Play now", cta.getText().toString());
        waitUntil("the cover image is loaded", () -> cover.getDrawable() instanceof BitmapDrawable);
        assertNull("the placeholder is gone once the image is there", cover.getForeground());

        // The button opens its link and counts as the ad's click; the page completes on it
        cta.performClick();
        assertTrue(unityMessage("OnAdClicked").contains(adId));
        // The link intent is the next started activity because the ad activity's intent was
        // already taken off the queue while waiting.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.example/app/quiz-of-kings", link.getDataString());

        // The close icon dismisses the ad: the reward, then the close, reach the host
        page.getChildAt(2).performClick();
        assertTrue(unityMessage("OnRewarded").contains(adId));
        assertTrue(unityMessage("OnAdClosed").contains("COMPLETED"));
        assertTrue(activity.isFinishing());
        // The callbacks can arrive after the close message, so they are polled; containsAll lets
        // other paths be present too.
        waitUntil("the ad's callbacks are called", () -> server.callbacks().containsAll(
                java.util.Arrays.asList("/callback/seen", "/callback/clicked")));
    }
}
