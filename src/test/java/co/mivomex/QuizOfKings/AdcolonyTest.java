package co.mivomex.QuizOfKings;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** AdColony jobs from Lua through NativeFunctions, against the AdColony stand-in; name order runs the request before any init first. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdcolonyTest {
    @Test
    public void a_requestBeforeInitIsNoErrorThenInitAndRequestMakeAnAdAvailable() throws Exception {
        Game.launch();
        // The request comes before any init; this passes as long as the call raises no Lua error,
        // which would surface as an exception from Game.lua.
        Game.lua("NativeFunctions.requestAdcolonyAd()");

        Game.lua("NativeFunctions.initAdcolony() NativeFunctions.requestAdcolonyAd()");
        // Idling runs the work queued on the main looper so that the requested ad can become
        // available before the check.
        Game.idle();
        Game.lua("available = NativeFunctions.isAdcolonyAdAvailable()");
        assertEquals(true, Game.global("available"));
    }

    @Test
    public void b_showDeliversAdFinishedToTheRuntimeListener() throws Exception {
        Game.launch();
        Game.lua("Runtime:addEventListener('adFinished', function(e) status = e.status end)"
                + " NativeFunctions.initAdcolony() NativeFunctions.requestAdcolonyAd()");
        Game.idle();
        Game.lua("NativeFunctions.showAdColonyAd()");
        // waitFor polls for up to 10 seconds while the adFinished listener copies the event's
        // status into a global; the test expects 1.
        assertEquals(1.0, Game.waitFor("status"));
    }
}
