/*
 * The Lua function checkAdAvailablity asks the Tapsell developer SDK whether a call-to-action ad
 * is available and reports the answer asynchronously through CheckAvailablityCallback.call, not as
 * a return value. Lua must register a handler with checkAvailablityCallback first, because call
 * does nothing when no function is registered.
 */
package co.mivomex.QuizOfKings;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import ir.tapsell.tapselldevelopersdk.developer.CheckCtaAvailabilityStateInterface;
import ir.tapsell.tapselldevelopersdk.developer.DeveloperCtaInterface;

public class CheckAdAvailablity implements NamedJavaFunction {
    CoronaActivity activity;

    @Override
    public String getName() {
        return "checkAdAvailablity";
    }

    @Override
    public int invoke(LuaState L) {
        try {
            activity = CoronaEnvironment.getCoronaActivity();

            DeveloperCtaInterface
                    .getInstance()
                    .checkCtaAvalability(3, 15, new CheckCtaAvailabilityStateInterface() {
                        @Override
                        public void onResponse(boolean isResponseReceived, boolean isCtaAvailable) {
                            if (!isResponseReceived) {
                                System.out.println("!!! Unable to connect to server !!!");
                                CheckAvailablityCallback.call(-1);
                            } else if (!isCtaAvailable) {
                                System.out.println("!!! No ad was available !!!");
                                CheckAvailablityCallback.call(0);

                            } else {
                                System.out.println("!!! There are some appropriate ads !!!!");
                                CheckAvailablityCallback.call(1);
                            }
                        }
                    }, true, activity);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Returns no Lua values. An exception while starting the check is only printed, and the
        // callback then does not fire for this call.
        return 0;
    }
    /**
     * Reads table[key] from the table at tableArgIndex and returns it as text. Strings are
     * returned as they are, booleans as true or false, and numbers through Double.toString, so 15
     * becomes "15.0". Other types give their type's display text. The fetched value is popped,
     * leaving the stack as it was.
     */
    private String getLuaTableEntryValueFrom(LuaState L, int tableArgIndex, String key) {
        String returnValue = null;
        L.getField(tableArgIndex, key);
        LuaType luaType = L.type(-1);
        switch (luaType) {
            case  STRING:    returnValue = L.toString(- 1);       break;
            case  BOOLEAN:   returnValue = Boolean.toString(L.toBoolean(- 1));     break;
            case  NUMBER:    returnValue = Double.toString(L.toNumber(- 1));    break;
            default:         returnValue = luaType.displayText();          break;
        }
        if (returnValue == null) {
            returnValue = LuaType.NIL.displayText();
        }
        L.pop(1);
        return returnValue;
    }
}
