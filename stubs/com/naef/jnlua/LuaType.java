/*
 * Replacement for JNLua's LuaType: the Lua value types.
 */
package com.naef.jnlua;

public enum LuaType {
    NIL, BOOLEAN, NUMBER, STRING, TABLE, FUNCTION, USERDATA, THREAD;

    /** The type's name as Lua's type() gives it, e.g. "nil". */
    public String displayText() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
