package co.mivomex.QuizOfKings;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua-callable bridge that stores one Lua function and later calls it with a purchase result; only
 * the most recent registration is kept.
 */
public class PurchaseCallback implements NamedJavaFunction {

    static LuaState state;
    static int luaFunctionReferenceKey;
    static int luaArgRefrenceKey;

    @Override
    public String getName() {
        return "purchaseCallback";
    }

    @Override
    public int invoke(LuaState luaState) {
        System.out.println(" calling invoke function for purchase callback !!!");

        // Kept so call() can build a dispatcher for this runtime; call() before any invoke has no
        // state or reference to use.
        state = luaState;
        //! get arg index of lua function
        int luaFunctionStackIndex = 1;


        try {
            //! check lua function type
            luaState.checkType(luaFunctionStackIndex, LuaType.FUNCTION);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A non-function first argument registers nothing and returns no values to Lua.
            return 0;
        }

        //! get lua function
        luaState.pushValue(luaFunctionStackIndex);

        //! store lua reference to so that later we can use it in delegate
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);

        //! return no value
        return 0;
    }

    /**
     * Calls the stored function once with (receipt, error); a null receipt sends ("", error),
     * otherwise (receipt, ""). The reference is released afterwards, so a second call without
     * re-registering finds no function.
     */
    public static void call(final String recipt, final String error) {
        System.out.println(" calling purchase call back function !!!!");
        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(state);

        // The task is dispatched from the UI thread and runs later on the Corona runtime thread,
        // where the Lua stack may be touched.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CoronaRuntimeTask task = new CoronaRuntimeTask() {

                    int numberOfArgs = 2;
                    int returnValues = 0;

                    @Override
                    public void executeUsing(CoronaRuntime runtime) {

                        //! Get JNLua state
                        LuaState luaState = runtime.getLuaState();

                        //! Push saved function reference on LuaState stack
                        int key = luaFunctionReferenceKey;
                        if (key == 0) {
                            return;
                        }
                        luaFunctionReferenceKey = 0;
                        luaState.rawGet(LuaState.REGISTRYINDEX, key);
                        //! Delete refrence so that it will be delete by GC
                        luaState.unref(LuaState.REGISTRYINDEX, key);

                        // Both branches push exactly two strings so the argument count of 2 always
                        // matches.
                        if (recipt == null) {
                            System.out.println("calling purchase callback for null!!!!");
                            //! Push argument on luaState stack
                            String luaArg = "";
                            luaState.pushString(luaArg);
                            String luaArgError = error;
                            luaState.pushString(luaArgError);
                        } else {
                            System.out.println("calling purchase callback for recipt!!!!");
                            //! Push argument on luaState stack
                            state.pushString(recipt);
                            String luaArg1 = "";
                            state.pushString(luaArg1);
                        }


                        //! Execute call with the two pushed arguments and no return value
                        luaState.call(numberOfArgs, returnValues);
                    }
                };
                dispatcher.send(task);
            }
        });
    }
}
