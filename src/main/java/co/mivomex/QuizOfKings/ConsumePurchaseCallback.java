/*
 * Carries a consume result from Java back to Lua. invoke, called from Lua, checks that argument 1
 * is a function and pins it in the Lua registry, keeping the registry key and the LuaState in
 * static fields. call, run from Java, builds a dispatcher from that state and, from the UI thread,
 * sends a task that fetches the function by key, clears the key, releases the reference and passes
 * one boolean. Because the key is zeroed on first use, each registration fires at most once, and a
 * call with nothing registered is dropped.
 */
package co.mivomex.QuizOfKings;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Lua-callable bridge that stores one Lua function and later calls it once with whether the consumption succeeded; only the
 * most recent registration is kept.
 */
public class ConsumePurchaseCallback implements NamedJavaFunction {

    /**
     * Set on every invoke; call builds its dispatcher from the state seen at the latest
     * registration.
     */
    static LuaState state;
    /**
     * Registry key of the waiting function; zero, the initial value and the value after a call,
     * means none is waiting.
     */
    static int luaFunctionReferenceKey;

    @Override
    public String getName() {
        return "consumePurchaseCallback";
    }

    @Override
    public int invoke(LuaState luaState) {
        System.out.println(" calling invoke function for consumePurchaseCallback !!!");

        state = luaState;
        //! get arg index of lua function
        int luaFunctionStackIndex = 1;

        try {
            //! check lua function type
            luaState.checkType(luaFunctionStackIndex, LuaType.FUNCTION);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A non-function argument leaves any earlier registration in place and returns nothing
            // to Lua.
            return 0;
        }

        //! get lua function
        luaState.pushValue(luaFunctionStackIndex);

        //! store lua reference to so that later we can use it in delegate
        luaFunctionReferenceKey = luaState.ref(LuaState.REGISTRYINDEX);

        //! return no value
        return 0;
    }

    /**
     * Calls the stored function once on the Corona runtime thread; the reference is released
     * afterwards.
     */
    public static void call(final boolean success) {
        System.out.println(" calling consumePurchaseCallback function !!!!");
        // The dispatcher is tied to the stored state's runtime, so the task runs against that Lua
        // state.
        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(state);

        // The task is handed to the dispatcher from the UI thread.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CoronaRuntimeTask task = new CoronaRuntimeTask() {

                    int numberOfArgs = 1;
                    int returnValues = 0;

                    @Override
                    public void executeUsing(CoronaRuntime runtime) {

                        //! Get JNLua state
                        LuaState luaState = runtime.getLuaState();

                        //! Push saved function reference on LuaState stack
                        int key = luaFunctionReferenceKey;
                        // Never registered or already used: the result is dropped, so two calls in
                        // a row reach Lua only once.
                        if (key == 0) {
                            return;
                        }
                        // Cleared before the Lua call, so a second queued task finds zero and
                        // returns, even if the Lua function throws.
                        luaFunctionReferenceKey = 0;
                        luaState.rawGet(LuaState.REGISTRYINDEX, key);
                        //! Delete refrence so that it will be delete by GC
                        luaState.unref(LuaState.REGISTRYINDEX, key);

                        //! Push argument on luaState stack
                        luaState.pushBoolean(success);

                        //! Execute call with the pushed argument and no return value
                        luaState.call(numberOfArgs, returnValues);
                    }
                };
                dispatcher.send(task);
            }
        });
    }
}
