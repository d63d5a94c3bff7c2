/*
 * Stand-in for the Corona host's CoronaLua helpers: events for the Lua global Runtime object.
 */
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaLua {
    /** Pushes a new event table {name = eventName}. */
    public static void newEvent(LuaState luaState, String eventName) {
        luaState.newTable();
        luaState.pushString(eventName);
        luaState.setField(-2, "name");
    }

    /** Pops the event at the top of the stack and calls Runtime:dispatchEvent(event), keeping nResults results. */
    public static void dispatchRuntimeEvent(LuaState luaState, int nResults) {
        luaState.getGlobal("Runtime");
        luaState.getField(-1, "dispatchEvent");
        luaState.insert(-3);
        luaState.insert(-2);
        luaState.call(2, nResults);
    }
}
