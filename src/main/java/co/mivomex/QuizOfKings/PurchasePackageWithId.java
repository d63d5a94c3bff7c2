/*
 * Lua-callable purchasePackageWithId reads the id field of the table passed as argument 1 and
 * starts a StoreManager purchase with it on the calling thread. Errors are printed and swallowed,
 * and nothing is returned to Lua. StoreSetup repeats the same steps inside an AsyncTask.
 */
package co.mivomex.QuizOfKings;

import android.os.AsyncTask;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class PurchasePackageWithId implements NamedJavaFunction {

    /**
     * Refreshed on every invoke and also written by StoreSetup, which shares this outer field.
     */
    CoronaActivity activity;

    @Override
    public String getName() {
        return "purchasePackageWithId";
    }

    @Override
    public int invoke(LuaState luaState) {

        //! get arg index of lua table
        int luaTableStackIndex = 1;

        try {
            //! check lua table type
            luaState.checkType(luaTableStackIndex, LuaType.TABLE);

            //! get activity
            activity = CoronaEnvironment.getCoronaActivity();


            String id = getLuaTableEntryValueFrom(luaState, luaTableStackIndex, "id");

            StoreManager storeManager = new StoreManager(activity, id);
            storeManager.setOperationType("purchase");
            storeManager.setup();


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Pushes table[key], renders it as text and pops it so the stack is left as found. Numbers go
     * through Double.toString, so {id = 42} yields "42.0"; other non-scalar types give their
     * display text.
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


    /**
     * Runs the same table check, id lookup and StoreManager setup as invoke, but in doInBackground
     * with the LuaState given at construction. The params are not read and the result is always
     * null.
     */
    public class StoreSetup extends AsyncTask<String, String, String> {
        LuaState luaState;


        public StoreSetup(LuaState luaState) {
            this.luaState = luaState;
        }

        @Override
        protected String doInBackground(String... params) {

            //! get arg index of lua table
            int luaTableStackIndex = 1;

            //! check lua table type
            luaState.checkType(luaTableStackIndex, LuaType.TABLE);

            //! get activity
            activity = CoronaEnvironment.getCoronaActivity();


            String id = getLuaTableEntryValueFrom(luaState, luaTableStackIndex, "id");

            StoreManager storeManager = new StoreManager(activity, id);
            storeManager.setOperationType("purchase");
            storeManager.setup();

            return null;
        }

    }
}
