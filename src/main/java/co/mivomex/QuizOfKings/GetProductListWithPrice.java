/*
 * The Lua function getProductListWithPrice starts a StoreManager in its "details" mode for the
 * current Corona activity. It returns no Lua values, so any product data has to reach Lua some
 * other way, and any exception is only printed.
 */
package co.mivomex.QuizOfKings;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class GetProductListWithPrice implements NamedJavaFunction {

    CoronaActivity activity;

    @Override
    public String getName() {
        return "getProductListWithPrice";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            System.out.println("----------------------------------------- get product list INVOKE ---------------------------------");
            activity = CoronaEnvironment.getCoronaActivity();
            StoreManager sm = new StoreManager(activity, null);
            sm.setOperationType("details");
            sm.setup();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }
}
