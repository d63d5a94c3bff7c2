/*
 * The Lua function initAd takes a table and passes its "key" field, together with the current
 * Corona activity, to the Tapsell SDK as the developer key.
 */
package co.mivomex.QuizOfKings;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import ir.tapsell.tapselldevelopersdk.developer.TapsellDeveloperInfo;

public class InitAd implements NamedJavaFunction {
    CoronaActivity activity;

    @Override
    public String getName() {
        return "initAd";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            activity = CoronaEnvironment.getCoronaActivity();
            int tableArgIndex = 1;
            // A non-table argument throws here, and the catch below only prints it, so the call
            // returns to Lua with nothing set.
            luaState.checkType(tableArgIndex, LuaType.TABLE);
            // A missing field gives the nil type's display text rather than null, and a number
            // comes back as text such as "15.0", so Lua should pass the key as a string.
            String magicKey = getLuaTableEntryValueFrom(luaState, tableArgIndex, "key");
            TapsellDeveloperInfo.getInstance().setDeveloperKey(magicKey, activity);


        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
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
