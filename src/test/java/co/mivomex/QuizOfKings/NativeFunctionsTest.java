/*
 * Counts the function-valued entries of the NativeFunctions Lua table after launch; Lua numbers
 * reach Java as doubles, hence the expected 18.0.
 */
package co.mivomex.QuizOfKings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeFunctionsTest {
    @Test
    public void launchedGameRegistersAllNativeFunctions() {
        Game.launch();
        Game.lua("count = 0 for _, f in pairs(NativeFunctions) do if type(f) == 'function' then count = count + 1 end end");
        assertEquals(18.0, Game.global("count"));
    }
}
