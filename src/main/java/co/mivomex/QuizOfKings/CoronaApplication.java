/*
 * Application subclass that, at startup, passes the application context to QokMqtt and registers a
 * Corona runtime listener. When the runtime loads, the listener publishes every Java function in
 * the list as a field of the Lua global table NativeFunctions, so Lua calls, for example,
 * NativeFunctions.initAdcolony(). The other lifecycle callbacks are empty.
 */
package co.mivomex.QuizOfKings;

import android.app.Application;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class CoronaApplication extends Application {

    CoronaActivity activity;
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID", ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

    @Override
    public void onCreate() {

        CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());

        // Runs in Application.onCreate, before the Corona runtime loads, so this happens before
        // any Lua code can call mqttActions.
        QokMqtt.getInstance(this);
    }

    private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {

        LuaState luaState;
        @Override
        public void onLoaded(CoronaRuntime runtime) {
            luaState = runtime.getLuaState();
            // Each entry's getName() becomes its key in the Lua table, so the order of this array
            // does not matter, but two entries with the same name would collide.
            NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
                    new GetProductListWithPrice(),
                    new PurchasePackageWithId(),
                    new PurchaseCallback(),
                    new GetProductListCallback(),
                    new ConsumePurchase(),
                    new ConsumePurchaseCallback(),
                    new MarketRating(),
                    new InitAd(),
                    new CheckAdAvailablity(),
                    new CheckAvailablityCallback(),
                    new ShowAd(),
                    new ShowAdCallback(),
                    new MqttActions(),
                    new MessageCallback(),
                    new InitAdcolony(),
                    new ShowAdcolonyAd(),
                    new RequestAdcolonyAd(),
                    new IsAdcolonyAdAvailable()
            };

            String libName = "NativeFunctions";
            // register creates or fills the global table and leaves it on the stack, so the pop
            // that follows restores the stack.
            luaState.register(libName, luaFunctions);

            luaState.pop(1);
        }

        @Override
        public void onStarted(CoronaRuntime runtime) {
        }

        @Override
        public void onSuspended(CoronaRuntime runtime) {
        }

        @Override
        public void onResumed(CoronaRuntime runtime) {
        }

        @Override
        public void onExiting(CoronaRuntime runtime) {
        }
    }
}
