package co.mivomex.QuizOfKings;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Holds one Lua function, replaced on each registration, and calls it once with an integer ad
 * status.
 */
public class ShowAdCallback implements NamedJavaFunction {

    static LuaState state;
    static int luaFunctionReferenceKey;
    static int luaArgRefrenceKey;

    @Override
    public String getName() {
        return "showAdCallback";
    }

    @Override
    public int invoke(LuaState luaState) {
        System.out.println(" calling invoke function for show ad callback !!!");

        // call() depends on this state; calling it before any invoke fails.
        state = luaState;
        //! get arg index of lua function
        int luaFunctionStackIndex = 1;


        try {
            //! check lua function type
            luaState.checkType(luaFunctionStackIndex, LuaType.FUNCTION);
        } catch (Exception ex) {
            ex.printStackTrace();
            // A non-function argument leaves the earlier reference in place.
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
     * Runs once per registration: the reference is released right after it is pushed, so a later
     * call without re-registering finds nothing.
     */
    public static void call(final int status) {
        System.out.println(" calling showAdCallback function !!!!");
        final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(state);

        // Hops to the UI thread, then the dispatcher runs the task on the Corona runtime thread.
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
                        if (key == 0) {
                            return;
                        }
                        luaFunctionReferenceKey = 0;
                        luaState.rawGet(LuaState.REGISTRYINDEX, key);
                        //! Delete refrence so that it will be delete by GC
                        luaState.unref(LuaState.REGISTRYINDEX, key);


                        //! Push argument on luaState stack
                        state.pushInteger(status);


                        //! Execute call with the pushed status argument and no return value
                        luaState.call(numberOfArgs, returnValues);
                    }
                };
                dispatcher.send(task);
            }
        });
    }
}
