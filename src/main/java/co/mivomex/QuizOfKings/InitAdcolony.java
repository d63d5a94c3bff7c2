/*
 * The Lua function initAdcolony creates the AdcolonyManager instance with the current Corona
 * activity and runs its init with the calling Lua state, which configures AdColony and installs
 * the manager's listeners. It must run before isAdcolonyAdAvailable, which pushes its result onto
 * that stored state.
 */
package co.mivomex.QuizOfKings;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class InitAdcolony implements NamedJavaFunction {
    CoronaActivity activity;
    @Override
    public String getName() {
        return "initAdcolony";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            activity = CoronaEnvironment.getCoronaActivity();
            System.out.println(" !!!!!!!!!!! lua state in init AdcolonyManager is : " + luaState.toString());
            AdcolonyManager manager = AdcolonyManager.getInstance(activity);
            // Calling initAdcolony again re-runs init on the same instance, configuring the SDK
            // again and replacing the listeners, the dispatcher and the stored Lua state.
            manager.init(luaState);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return 0;
    }
    /**
     * Converts table[key] to a String by type and pops the fetched value, leaving the stack as it
     * was.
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
