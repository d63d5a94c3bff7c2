/*
 * Replacement for JNLua's LuaState (the Lua 5.1 C API seen from Java; JNLua and its native Lua are not on Maven
 * Central). It hands the Lua work to LuaJ: the stack of the C API is kept here, one frame per Java function call,
 * and the registry is a Lua table.
 */
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

public class LuaState {
    public static final int REGISTRYINDEX = -10000;

    /**
     * These globals come with LuaJ's standard libraries already open, unlike JNLua, whose new
     * LuaState opens no library until openLibs is called.
     */
    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaTable registry = new LuaTable();
    private final ArrayList<LuaValue> stack = new ArrayList<>();
    private final Deque<Integer> freeRefs = new ArrayDeque<>();
    private int nextRef = 1;
    /** Where the frame of the Java function being called starts; index 1 is stack[base]. */
    private int base;

    /** Sets each function as a field of the global table moduleName (made if missing) and leaves the table on the stack. */
    public void register(String moduleName, NamedJavaFunction[] functions) {
        LuaValue module = globals.get(moduleName);
        if (!module.istable()) {
            module = new LuaTable();
            globals.set(moduleName, module);
        }
        for (NamedJavaFunction function : functions) {
            module.set(function.getName(), wrap(function));
        }
        push(module);
    }

    private LuaValue wrap(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                int savedBase = base;
                base = stack.size();
                try {
                    for (int i = 1; i <= args.narg(); i++) {
                        push(args.arg(i));
                    }
                    int results = function.invoke(LuaState.this);
                    LuaValue[] values = new LuaValue[results];
                    for (int i = 0; i < results; i++) {
                        values[i] = stack.get(stack.size() - results + i);
                    }
                    return LuaValue.varargsOf(values);
                } catch (LuaError e) {
                    throw e;
                } catch (RuntimeException e) {
                    throw new LuaError(e);
                } finally {
                    while (stack.size() > base) {
                        stack.remove(stack.size() - 1);
                    }
                    base = savedBase;
                }
            }
        };
    }

    private int absolute(int index) {
        return index > 0 ? base + index - 1 : stack.size() + index;
    }

    private LuaValue get(int index) {
        if (index == REGISTRYINDEX) {
            return registry;
        }
        int i = absolute(index);
        return i >= base && i < stack.size() ? stack.get(i) : null;
    }

    private void push(LuaValue value) {
        stack.add(value == null ? LuaValue.NIL : value);
    }

    private LuaValue popValue() {
        return stack.remove(stack.size() - 1);
    }

    public void pop(int count) {
        for (int i = 0; i < count; i++) {
            popValue();
        }
    }

    public void checkType(int index, LuaType type) {
        LuaType actual = type(index);
        if (actual != type) {
            throw new IllegalArgumentException("bad argument #" + index + " (" + type.displayText() + " expected, got "
                    + (actual == null ? "no value" : actual.displayText()) + ")");
        }
    }

    public String checkString(int index) {
        LuaValue value = get(index);
        if (value == null || !value.isstring()) {
            checkType(index, LuaType.STRING);
        }
        return value.tojstring();
    }

    public void pushValue(int index) {
        push(get(index));
    }

    public void insert(int index) {
        stack.add(absolute(index), popValue());
    }

    /** Pops the top value, stores it in the table at tableIndex under a fresh integer key and returns the key. */
    public int ref(int tableIndex) {
        LuaValue table = get(tableIndex);
        LuaValue value = popValue();
        // A nil value still gets a fresh key here, while luaL_ref, which JNLua's ref uses, stores
        // nothing for nil and returns LUA_REFNIL (-1).
        int reference = freeRefs.isEmpty() ? nextRef++ : freeRefs.pop();
        table.rawset(reference, value);
        return reference;
    }

    public void unref(int tableIndex, int reference) {
        get(tableIndex).rawset(reference, LuaValue.NIL);
        // Any reference, even a negative one, goes back onto the free list here, while luaL_unref
        // ignores negative references.
        freeRefs.push(reference);
    }

    public void rawGet(int index, int key) {
        push(get(index).rawget(key));
    }

    public void newTable() {
        push(new LuaTable());
    }

    public void pushInteger(int n) {
        push(LuaValue.valueOf(n));
    }

    public void pushNumber(double n) {
        push(LuaValue.valueOf(n));
    }

    public void pushBoolean(boolean b) {
        push(LuaValue.valueOf(b));
    }

    public void pushString(String s) {
        push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    public void getField(int index, String key) {
        push(get(index).get(key));
    }

    public void setField(int index, String key) {
        LuaValue table = get(index);
        table.set(key, popValue());
    }

    public void getGlobal(String name) {
        push(globals.get(name));
    }

    /** The type of the value at index, or null where the index holds no value. */
    public LuaType type(int index) {
        LuaValue value = get(index);
        if (value == null) {
            return null;
        }
        switch (value.type()) {
            case LuaValue.TNIL: return LuaType.NIL;
            case LuaValue.TBOOLEAN: return LuaType.BOOLEAN;
            case LuaValue.TNUMBER: return LuaType.NUMBER;
            case LuaValue.TSTRING: return LuaType.STRING;
            case LuaValue.TTABLE: return LuaType.TABLE;
            case LuaValue.TFUNCTION: return LuaType.FUNCTION;
            case LuaValue.TTHREAD: return LuaType.THREAD;
            default: return LuaType.USERDATA;
        }
    }

    /** The string or number at index as a string, else null. */
    public String toString(int index) {
        LuaValue value = get(index);
        return value != null && value.isstring() ? value.tojstring() : null;
    }

    public boolean toBoolean(int index) {
        LuaValue value = get(index);
        return value != null && value.toboolean();
    }

    public double toNumber(int index) {
        LuaValue value = get(index);
        return value == null ? 0 : value.todouble();
    }

    /** Compiles a chunk and pushes it as a function. */
    public void load(String chunk, String chunkName) {
        push(globals.load(chunk, chunkName));
    }

    /** Calls the function below the top nargs values; leaves nresults results (all of them for -1). */
    public void call(int nargs, int nresults) {
        LuaValue[] args = new LuaValue[nargs];
        for (int i = nargs - 1; i >= 0; i--) {
            args[i] = popValue();
        }
        LuaValue function = popValue();
        Varargs results = function.invoke(LuaValue.varargsOf(args));
        int count = nresults < 0 ? results.narg() : nresults;
        for (int i = 1; i <= count; i++) {
            push(results.arg(i));
        }
    }
}
