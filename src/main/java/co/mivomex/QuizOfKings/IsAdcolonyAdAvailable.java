/*
 * The Lua function isAdcolonyAdAvailable returns one boolean to Lua, pushed by
 * AdcolonyManager.isAdAvailable, which also starts fetching an ad when no usable one is cached.
 */
package co.mivomex.QuizOfKings;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class IsAdcolonyAdAvailable implements NamedJavaFunction {
    CoronaActivity activity;
    int out = 0;
    @Override
    public String getName() {
        return "isAdcolonyAdAvailable";
    }

    @Override
    public int invoke(LuaState luaState) {
        // Stays 0 when the manager throws, for example when init has not yet stored a Lua state,
        // and Lua then receives no value.
        int out = 0;
        try {
            activity = CoronaEnvironment.getCoronaActivity();
            System.out.println(" check adcolony availablity");
            // Passing the activity creates the instance if initAdcolony has not, but that instance
            // has no Lua state or listener until init runs.
            AdcolonyManager manager = AdcolonyManager.getInstance(activity);
            out = manager.isAdAvailable();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return out;
    }
    /**
     * Converts table[key] to a String by type and pops it, leaving the stack as it was.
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
