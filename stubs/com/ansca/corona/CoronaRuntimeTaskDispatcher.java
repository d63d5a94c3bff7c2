/*
 * Stand-in for the Corona host's CoronaRuntimeTaskDispatcher: queues tasks for the runtime's thread, which in this
 * stand-in is the main (UI) thread. A dispatcher made with no running runtime is inactive and drops its tasks.
 */
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
    private final CoronaRuntime runtime;

    public CoronaRuntimeTaskDispatcher(LuaState luaState) {
        runtime = CoronaRuntime.of(luaState);
    }

    public boolean isRuntimeAvailable() {
        return runtime != null && runtime.isRunning();
    }

    public void send(final CoronaRuntimeTask task) {
        if (!isRuntimeAvailable() || task == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.executeUsing(runtime);
                } catch (RuntimeException e) {
                    // The host reports a Lua error of a task and goes on running.
                    System.err.println("Runtime error: " + e.getMessage());
                }
            }
        });
    }
}
