/*
 * Keeps one Lua function registered through messageCallback and later calls it from Java with an
 * incoming message. invoke stores a registry reference to the function in static state. call moves
 * to the UI thread and queues a task on the Corona runtime. The task takes and clears the
 * reference, then calls the function with two strings.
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

public class MessageCallback implements NamedJavaFunction {

    /**
     * 0 means no function is pending. It is reset to 0 as soon as a call uses it, so Lua must
     * register again after each message.
     */
    static int luaFunctionReferenceKey;
    static int luaArgRefrenceKey;
    static LuaState state;
    @Override
    public String getName() {
        return "messageCallback";
    }

    @Override
    public int invoke(LuaState luaState) {
        System.out.println(" calling invoke function for message callback !!!");
        state = luaState;
        int tableArgIndex = 1;
        try {
            luaState.checkType(tableArgIndex, LuaType.FUNCTION);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
        luaState.pushValue(tableArgIndex);
        luaFunctionReferenceKey = state.ref(LuaState.REGISTRYINDEX);
        return 0;
    }

    /**
     * Each registration delivers at most one message: a second message that arrives before Lua
     * registers again finds the key at 0 and is dropped.
     */
    public static void call(final String message)
    {
        System.out.println(" calling mqtt call back function !!!!");
        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(state);
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoronaRuntimeTask task = new CoronaRuntimeTask(){
                    @Override
                    public void executeUsing(CoronaRuntime runtime) {
                        LuaState luaState = runtime.getLuaState();
                        int key = luaFunctionReferenceKey;
                        if (key == 0) {
                            return;
                        }
                        luaFunctionReferenceKey = 0;
                        luaState.rawGet(LuaState.REGISTRYINDEX, key);
                        // Released before the call, so the registry slot is freed even if the Lua
                        // function raises an error.
                        luaState.unref(LuaState.REGISTRYINDEX, key);
                        // A null message is sent as an empty string, so Lua always gets two
                        // strings, and in both branches the first of them is empty.
                        if (message == null)
                        {
                            System.out.println("calling message callback for null!!!!");
                            luaState.pushString("");
                            luaState.pushString("");
                            luaState.call(2, 0);
                        }
                        else
                        {
                            System.out.println("calling message callback for message!!!!");
                            luaState.pushString("");
                            luaState.pushString(message);
                            // Two arguments and no results; the message is the second argument.
                            luaState.call(2, 0);
                        }
                    }
                };
                dispatcher.send(task);
            }
        });
    }
}
