package co.mivomex.QuizOfKings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeFunctionsTest {
    @Test
    public void launchedGameRegistersNativeFunctionsAndCallsReachJavaAndComeBack() throws Exception {
        Game.launch();
        Game.lua("count = 0 for _ in pairs(NativeFunctions) do count = count + 1 end");
        assertEquals(18.0, Game.global("count"));

        System.setProperty("devsdk.base.url", "http://127.0.0.1:9/");
        Game.lua("NativeFunctions.checkAvailablityCallback(function(s) status = s end)"
                + " NativeFunctions.checkAdAvailablity()");
        assertEquals(-1.0, Game.waitFor("status"));
        System.clearProperty("devsdk.base.url");
    }
}
