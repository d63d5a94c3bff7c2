/*
 * Stand-in for the Corona host's CoronaActivity, the launcher activity of a Corona game. It starts a runtime whose
 * LuaState runs over LuaJ, gives Lua the global Runtime object (event listeners), tells the runtime listeners, then
 * runs the game script: the intent extra or system property "corona.script" (default examples/main.lua; "" = none).
 * The runtime's thread is the main thread.
 */
package com.ansca.corona;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.naef.jnlua.LuaState;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class CoronaActivity extends Activity {
    public static final String SCRIPT = "corona.script";

    /** Lua side of the host's Runtime object: addEventListener, removeEventListener, dispatchEvent. */
    private static final String RUNTIME_OBJECT = "Runtime = { listeners = {} }\n"
            + "function Runtime:addEventListener(name, listener)\n"
            + "  self.listeners[name] = self.listeners[name] or {}\n"
            + "  table.insert(self.listeners[name], listener)\n"
            + "end\n"
            + "function Runtime:removeEventListener(name, listener)\n"
            + "  for i, l in ipairs(self.listeners[name] or {}) do\n"
            + "    if l == listener then table.remove(self.listeners[name], i) return true end\n"
            + "  end\n"
            + "  return false\n"
            + "end\n"
            + "function Runtime:dispatchEvent(event)\n"
            + "  local handled = false\n"
            + "  for _, l in ipairs(self.listeners[event.name] or {}) do\n"
            + "    if type(l) == 'function' then handled = l(event) or handled\n"
            + "    else handled = l[event.name](l, event) or handled end\n"
            + "  end\n"
            + "  return handled\n"
            + "end\n";

    public interface OnActivityResultHandler {
        void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data);
    }

    private final Map<Integer, OnActivityResultHandler> resultHandlers = new HashMap<>();
    private int nextRequestCode = 1;
    private CoronaRuntime runtime;

    /** Returns the request code whose results go to handler, or -1 for no handler. */
    public int registerActivityResultHandler(OnActivityResultHandler handler) {
        if (handler == null) {
            return -1;
        }
        int requestCode = nextRequestCode++;
        resultHandlers.put(requestCode, handler);
        return requestCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.setCoronaActivity(this);
        LuaState luaState = new LuaState();
        luaState.load(RUNTIME_OBJECT, "=Runtime");
        luaState.call(0, 0);
        runtime = new CoronaRuntime(luaState);
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onLoaded(runtime);
        }
        String script = getIntent().getStringExtra(SCRIPT);
        if (script == null) {
            script = System.getProperty(SCRIPT, "examples/main.lua");
        }
        if (!script.isEmpty()) {
            try {
                // The script is read from a file-system path here, while a Corona app runs the
                // main.lua packaged inside the app itself.
                luaState.load(new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8), "@" + script);
                luaState.call(0, 0);
            } catch (IOException | RuntimeException e) {
                System.err.println("Runtime error: " + e.getMessage());
            }
        }
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onStarted(runtime);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onSuspended(runtime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onResumed(runtime);
        }
    }

    @Override
    protected void onDestroy() {
        for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
            listener.onExiting(runtime);
        }
        runtime.exit();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityResultHandler handler = resultHandlers.get(requestCode);
        if (handler != null) {
            handler.onHandleActivityResult(this, requestCode, resultCode, data);
        }
    }
}
