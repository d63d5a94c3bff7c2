/*
 * Holds one Lua function registered from Lua and later calls it from Java with an integer status,
 * as the ad-availability check does. invoke stores a registry reference to the function in static
 * state. call moves to the UI thread, queues a task on the Corona runtime, and there calls the
 * function once and releases the reference.
 */
package co.mivomex.QuizOfKings;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class CheckAvailablityCallback implements NamedJavaFunction {

    /**
     * Registry reference to the pending Lua function; 0 means none is pending, and call then does
     * nothing.
     */
    static int luaFunctionReferenceKey;
    static int luaArgRefrenceKey;
    /**
     * Lua state from the last invoke; call builds its dispatcher from it, so invoke must run
     * before call.
     */
    static LuaState state;
    @Override
    public String getName() {
        return "checkAvailablityCallback";
    }

    @Override
    public int invoke(LuaState luaState) {
        System.out.println(" calling invoke function for purchase callback !!!");
        state = luaState;
        int tableArgIndex = 1;
        try {
            // A first argument that is not a function is printed and ignored, leaving any earlier
            // registration in place.
            luaState.checkType(tableArgIndex, LuaType.FUNCTION);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
        luaState.pushValue(tableArgIndex);
        // ref pops the copy pushed above and stores it in the registry, so the original argument
        // on the stack is untouched.
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);
        return 0;
    }

    /**
     * Can be called from any thread, such as an SDK callback thread: it posts to the UI thread,
     * which then queues the Lua call on the runtime's thread.
     */
    public static void call(final int status)
    {
        System.out.println(" calling checkAvailablityCallback function !!!!");
        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(state);
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoronaRuntimeTask task = new CoronaRuntimeTask(){
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        LuaState luaState = runtime.getLuaState();
                        // The key is read and zeroed on the runtime's thread before use, so two
                        // queued calls cannot both fire the same function.
                        int key = luaFunctionReferenceKey;
                        if (key == 0) {
                            return;
                        }
                        luaFunctionReferenceKey = 0;
                        luaState.rawGet(LuaState.REGISTRYINDEX, key);
                        // The reference is released before the call, so each registration fires
                        // only once; later calls do nothing until a new function is registered.
                        luaState.unref(LuaState.REGISTRYINDEX, key);
                        luaState.pushInteger(status);
                        // One argument and no results: the Lua function receives status, for
                        // example -1, 0 or 1 from the availability check.
                        luaState.call(1, 0);
                    }
                };
                dispatcher.send(task);
            }
        });
    }
}
