/*
 * Runs the direct-ad flow end to end. Each test starts a local DevSdkServer, launches the game and
 * defines the Lua helpers check and show: each one resets a global, registers a callback that
 * writes its value there, then makes the call. Tests read outcomes with Game.waitFor on those
 * globals, drive the DirectAdMiddleActivity that show starts, and pass its result back to the game
 * activity. After each test the server stops and the devsdk.base.url system property is cleared.
 */
package co.mivomex.QuizOfKings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ansca.corona.CoronaActivity;

import devsdk.DevSdkServer;
import ir.tapsell.tapselldevelopersdk.DirectAdMiddleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** initAd, checkAdAvailablity and showAd from Lua against the suggestions server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DirectAdTest {
    DevSdkServer server;
    CoronaActivity game;
    ShadowActivity.IntentForResult request;

    @Before
    public void launch() throws Exception {
        server = DevSdkServer.start();
        game = Game.launch();
        // check and show clear available or shown first, so waitFor sees only the answer to the
        // new call.
        Game.lua("NativeFunctions.initAd{key = 'dev-key'}\n"
                + "function check() available = nil NativeFunctions.checkAvailablityCallback(function(s) available = s end) NativeFunctions.checkAdAvailablity() end\n"
                + "function show() shown = nil NativeFunctions.showAdCallback(function(s) shown = s end) NativeFunctions.showAd() end");
    }

    @After
    public void stop() {
        server.stop();
        // Cleared so that no base URL set during this test carries into the next one.
        System.clearProperty("devsdk.base.url");
    }

    /**
     * Polls done for up to 15 seconds, idling the main looper between tries so queued callbacks
     * run; it returns false on timeout instead of failing, so callers decide whether to assert.
     */
    static boolean until(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end)
                return false;
            Game.idle();
            Thread.sleep(10);
        }
        return true;
    }

    /** Opens the direct screen the game asked for. */
    ActivityController<DirectAdMiddleActivity> directScreen() {
        Game.lua("show()");
        // The game started the screen for a result; its intent is kept in request so that result
        // can hand the answer back to it.
        request = shadowOf(game).getNextStartedActivityForResult();
        // setup drives the screen from creation to a resumed, visible state.
        return Robolectric.buildActivity(DirectAdMiddleActivity.class, request.intent).setup();
    }

    /** Hands the direct screen's result back to the game. */
    Object result(Activity direct) throws Exception {
        // Delivers the screen's result code and data to the game as Android would on return, then
        // waits for the show callback to set shown.
        shadowOf(game).receiveResult(request.intent, shadowOf(direct).getResultCode(), shadowOf(direct).getResultIntent());
        return Game.waitFor("shown");
    }

    @Test
    public void availableAdIsTakenAwardedOnceThenGone() throws Exception {
        Game.lua("check()");
        // 1 means an ad is available.
        assertEquals(1.0, Game.waitFor("available"));
        ActivityController<DirectAdMiddleActivity> direct = directScreen();
        Application app = RuntimeEnvironment.getApplication();
        String market = "market://details?id=org.example.wordgame";
        // the suggestion is taken: its market page opens; the user comes back
        assertTrue(until(() -> { Intent i = shadowOf(app).getNextStartedActivity(); return i != null && market.equals(i.getDataString()); }));
        // Pausing through resuming replays the user leaving for the market app and coming back.
        direct.pause().stop().restart().start().resume();
        // The screen finishes on its own after the return; the timeout result is not checked here,
        // and the next assertion fails instead if it never finishes.
        until(direct.get()::isFinishing);
        // The game's show callback receives 20 for the taken ad.
        assertEquals(20.0, result(direct.get()));
        Game.lua("check()");
        // The same check now gives 0, so the ad that was taken is not offered again.
        assertEquals(0.0, Game.waitFor("available"));
        server.stop();
        Game.lua("check()");
        // With the server stopped, the check reports -1.
        assertEquals(-1.0, Game.waitFor("available"));
    }

    @Test
    public void aSpentAvailabilityCallbackCallsNoOtherCallback() throws Exception {
        Game.lua("check()");
        assertEquals(1.0, Game.waitFor("available"));
        // the show callback may take the spent callback's registry key; a check with no new callback must not call it
        Game.lua("NativeFunctions.showAdCallback(function(s) shown = s end) NativeFunctions.checkAdAvailablity()");
        // Waits a full second for a stray call; shown must stay nil, and a fresh check with its
        // own callback still reports 1.
        long end = System.currentTimeMillis() + 1_000;
        while (Game.global("shown") == null && System.currentTimeMillis() < end) {
            Game.idle();
            Thread.sleep(10);
        }
        assertNull(Game.global("shown"));
        Game.lua("check()");
        assertEquals(1.0, Game.waitFor("available"));
    }

    @Test
    public void backingOutOfTheDirectScreenGivesMinusTwo() throws Exception {
        DirectAdMiddleActivity direct = directScreen().get();
        // Leaving with back before anything is taken makes the game's show callback receive -2.
        direct.onBackPressed();
        assertEquals(-2.0, result(direct));
    }
}
