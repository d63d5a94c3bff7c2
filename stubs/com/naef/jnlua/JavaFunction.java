/*
 * Replacement for JNLua's JavaFunction (JNLua is not on Maven Central): a Java function that Lua can call.
 */
package com.naef.jnlua;

public interface JavaFunction {
    /** Called with the Lua arguments on the stack; returns how many values it left on the stack as results. */
    int invoke(LuaState luaState);
}
