/*
 * Lua entry point for consumption: each call fetches the current Corona activity, builds a new
 * StoreManager for StoreManager.SKU_ID, sets its operation to "consume" and then calls setup.
 */
package co.mivomex.QuizOfKings;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua function "consumePurchase". It starts a store "consume" operation on the latest purchase and
 * returns no values to Lua; the result comes back through consumePurchaseCallback.
 */
public class ConsumePurchase implements NamedJavaFunction {

    CoronaActivity activity;

    @Override
    public String getName() {
        return "consumePurchase";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            System.out.println("----------------------------------------- consume purchase INVOKE ---------------------------------");
            activity = CoronaEnvironment.getCoronaActivity();
            // Consumption uses StoreManager.latestPurchase, so the SKU id in use is kept.
            StoreManager sm = new StoreManager(activity, StoreManager.SKU_ID);
            // The operation type is set before setup is called; a throw from any of these steps is
            // only printed.
            sm.setOperationType("consume");
            sm.setup();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Zero results on success and failure alike, so Lua cannot tell from this call whether
        // consumption began.
        return 0;
    }
}
