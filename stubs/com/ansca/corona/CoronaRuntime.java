/*
 * Stand-in for the Corona host's CoronaRuntime: owns the Lua state of a running game.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
    private static CoronaRuntime current;

    private final LuaState luaState;
    private boolean running = true;

    CoronaRuntime(LuaState luaState) {
        this.luaState = luaState;
        current = this;
    }

    public LuaState getLuaState() {
        return luaState;
    }

    /** The running runtime that owns this Lua state, or null. */
    static CoronaRuntime of(LuaState luaState) {
        CoronaRuntime runtime = current;
        return runtime != null && luaState != null && runtime.luaState == luaState ? runtime : null;
    }

    boolean isRunning() {
        return running;
    }

    void exit() {
        running = false;
    }
}
