/*
 * Lua-callable requestAdcolonyAd takes the current Corona activity, gets the shared
 * AdcolonyManager for it and asks it to request an ad. Any exception is printed and swallowed, and
 * no values are returned to Lua.
 */
package co.mivomex.QuizOfKings;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class RequestAdcolonyAd implements NamedJavaFunction {

    CoronaActivity activity;
    int out = 0;


    @Override
    public String getName() {
        return "requestAdcolonyAd";
    }

    @Override
    public int invoke(LuaState luaState) {

        try {
            //! get activity
            activity = CoronaEnvironment.getCoronaActivity();

            System.out.println("!!! Try to show adcolony video ad !!!");
            final AdcolonyManager adcolonyManager = AdcolonyManager.getInstance(activity);
            adcolonyManager.requestAd();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Reads table[key] at the given stack index as text: strings as they are, booleans as
     * true/false, and numbers through Double.toString (so 3 becomes "3.0"). Other types give their
     * LuaType display text. The pushed value is popped so the stack is unchanged.
     */
    private String getLuaTableEntryValueFrom(LuaState luaState, int luaTableStackIndex, String keyVariableName) {

        luaState.getField(luaTableStackIndex, keyVariableName);

        LuaType valueType = luaState.type(-1);
        String stringValue;
        switch (valueType) {
            case STRING:
                stringValue = luaState.toString(-1);
                break;
            case BOOLEAN:
                stringValue = Boolean.toString(luaState.toBoolean(-1));
                break;
            case NUMBER:
                stringValue = Double.toString(luaState.toNumber(-1));
                break;
            default:
                stringValue = valueType.displayText();
                break;
        }

        if (stringValue == null) stringValue = LuaType.NIL.displayText();
        //! remove the fetched value from the stack
        luaState.pop(1);

        return stringValue;
    }
}
