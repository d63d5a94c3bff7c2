package ir.tapsell.mediation.billboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.unity3d.player.UnityPlayer;

import ir.tapsell.mediation.Tapsell;
import ir.tapsell.mediation.ad.views.banner.BannerContainer;
import ir.tapsell.mediation.billboard.ad.FullScreenAdActivity;
import ir.tapsell.mediation.billboard.internal.BillboardPlayer;
import ir.tapsell.mediation.billboard.internal.PlayerState;
import ir.tapsell.mediation.billboard.internal.PlayerView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import co.mivomex.QuizOfKings.Game;
import co.mivomex.QuizOfKings.ManifestProviders;
import servers.billboard.BillboardServer;
import servers.mediation.MediationApiServer;

/** A billboard banner drawn in its container, and a video page played through the player. */
@RunWith(RobolectricTestRunner.class)
public class BannerAndVideoTest {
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
        Field config = BaseConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Map<?, ?>) config.get(CoreConfigHolder.get())).remove("apiBaseUrl");
        UserInfoRegistryHolder.getInstance().setUserId("");
    }

    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out waiting until " + what, condition.getAsBoolean());
    }

    private static String unityMessage(String listener, String method) throws InterruptedException {
        waitUntil(listener + " gets " + method, () -> UnityPlayer.messages().stream()
                .anyMatch(m -> m[0].equals(listener) && m[1].equals(method)));
        return UnityPlayer.messages().stream().filter(m -> m[0].equals(listener) && m[1].equals(method))
                .findFirst().get()[2];
    }

    /** Starts the SDK and the game; answers the ad id the host got for the zone. */
    private static String launchAndRequest(String listener, Runnable request) throws Exception {
        ManifestProviders.start();
        waitUntil("billboard has started", () -> ShadowLog.getLogsForTag("Tapsell").stream()
                .anyMatch(l -> l.msg != null && l.msg.startsWith("Started components [") && l.msg.contains("Billboard")));
        CoreConfigHolder.get().updateConfig(Collections.singletonMap("apiBaseUrl", api.baseUrl()));
        UnityPlayer.currentActivity = Game.launch();
        request.run();
        return unityMessage(listener, "OnAdAvailable").replaceAll(".*\"adId\":\"([^\"]+)\".*", "$1");
    }

    /** Requests and shows the video zone's interstitial; answers its ad activity, set up. */
    private static ActivityController<FullScreenAdActivity> showVideoAd(String listener) throws Exception {
        String adId = launchAndRequest(listener, () -> Tapsell.requestInterstitialAd(listener, "5f1e2d3c4b5a69788796a5b8"));
        Tapsell.showInterstitialAd(adId);
        Intent[] started = new Intent[1];
        waitUntil("the ad activity is started", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(FullScreenAdActivity.class.getName())) started[0] = next;
            return started[0] != null;
        });
        return Robolectric.buildActivity(FullScreenAdActivity.class, started[0]).setup();
    }

    @Test
    public void bannerIsDrawnInItsContainerClickedAndDestroyed() throws Exception {
        String adId = launchAndRequest("BannerListener",
                () -> Tapsell.requestBannerAd("BannerListener", "5f1e2d3c4b5a69788796a5b7", 1));
        Activity activity = UnityPlayer.currentActivity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        Tapsell.showBannerAd(adId, 1);
        assertTrue(unityMessage("BannerListener", "OnAdImpression").contains(adId));

        // The container laid over the game holds the ad's page: its one button
        BannerContainer container = null;
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof BannerContainer) container = (BannerContainer) content.getChildAt(i);
        ViewGroup page = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        TextView cta = (TextView) page.getChildAt(0);
        assertEquals("Quiz of Kings: play now", cta.getText().toString());
        cta.performClick();
        assertTrue(unityMessage("BannerListener", "OnAdClicked").contains(adId));
        waitUntil("the impression callback is called", () -> server.callbacks().contains("/callback/banner-seen"));

        Tapsell.destroyBannerAd(adId);
        BannerContainer shown = container;
        waitUntil("the banner is removed", () -> shown.getParent() == null);
    }

    @Test
    public void videoPagePlaysAndCompletesAtItsPlaybackPosition() throws Exception {
        FullScreenAdActivity activity = showVideoAd("VideoListener").get();
        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        BillboardPlayer player = ((PlayerView) page.getChildAt(0)).getPlayer();
        waitUntil("the video plays", () -> player.getState() == PlayerState.READY_PLAYING);
        assertEquals(1280, player.getPlayer().getVideoSize().width);

        // The page completes once playback passes 1 s of the clip's 3 s
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(PlayerState.READY_PLAYING, player.getState());
        page.getChildAt(1).performClick();
        assertTrue(unityMessage("VideoListener", "OnAdClosed").contains("COMPLETED"));
    }

    @Test
    public void videoPageDrawnAgainOnARecreatedActivityEndsTheFirstPlayerAndClosesOnceOnBack() throws Exception {
        ActivityController<FullScreenAdActivity> controller = showVideoAd("RecreatedListener");
        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        BillboardPlayer first = ((PlayerView) page.getChildAt(0)).getPlayer();
        waitUntil("the video plays", () -> first.getState() == PlayerState.READY_PLAYING);

        // The page is drawn again with a player of its own; the first one stops
        controller.recreate();
        assertEquals(Player.STATE_IDLE, first.getPlayer().getPlaybackState());
        controller.get().onBackPressed();
        assertTrue(unityMessage("RecreatedListener", "OnAdClosed").contains("SKIPPED"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, UnityPlayer.messages().stream()
                .filter(m -> m[0].equals("RecreatedListener") && m[1].equals("OnAdClosed")).count());
    }
}
