/*
 * Static helper shared by the tests. launch starts CoronaActivity with an empty script and, on
 * first use, registers a runtime listener that captures the LuaState when the runtime loads. lua,
 * global and waitFor all act on that captured state, so they need a prior launch. idle runs the
 * main looper, where queued work runs. returnResults starts the screens an activity launched for a
 * result and returns their results once they finish, keeping unfinished screens across calls.
 */
package co.mivomex.QuizOfKings;

import android.app.Activity;
import android.content.Intent;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: launches the game as Android does and runs Lua on its runtime. */
public final class Game {
    /**
     * Set by the listener each time a runtime loads, so a later launch replaces it.
     */
    private static LuaState luaState;
    /**
     * Ensures the listener is added only once per JVM, however many launches the tests make.
     */
    private static boolean listening;
    /**
     * Each entry is {caller activity, intent it started, controller of the started screen} and is
     * kept until that screen finishes.
     */
    private static final List<Object[]> screens = new ArrayList<>();

    private Game() {
    }

    /** Starts the launcher activity (the application is already made from the manifest) with no script. */
    public static CoronaActivity launch() {
        if (!listening) {
            listening = true;
            CoronaEnvironment.addRuntimeListener(new CoronaRuntimeListener() {
                @Override public void onLoaded(CoronaRuntime runtime) { luaState = runtime.getLuaState(); }
                @Override public void onStarted(CoronaRuntime runtime) { }
                @Override public void onSuspended(CoronaRuntime runtime) { }
                @Override public void onResumed(CoronaRuntime runtime) { }
                @Override public void onExiting(CoronaRuntime runtime) { }
            });
        }
        Intent intent = new Intent().putExtra(CoronaActivity.SCRIPT, "");
        return Robolectric.buildActivity(CoronaActivity.class, intent).setup().get();
    }

    /** Runs Lua code on the runtime's state. */
    public static void lua(String code) {
        // The chunk name "=test" labels errors from this code; a Lua error comes back as an
        // exception from call.
        luaState.load(code, "=test");
        // Calls the chunk with zero arguments and zero results, so the stack is left as it was.
        luaState.call(0, 0);
    }

    /** A Lua global as a String, Double or Boolean, or null for nil. */
    public static Object global(String name) {
        luaState.getGlobal(name);
        try {
            // Lua numbers come back as Double, so a Lua 20 reads as 20.0, which is why the tests
            // compare with 20.0.
            switch (luaState.type(-1)) {
                case NIL: return null;
                case BOOLEAN: return luaState.toBoolean(-1);
                case NUMBER: return luaState.toNumber(-1);
                default: return luaState.toString(-1);
            }
        } finally {
            // Pops the value pushed by getGlobal in every case, so repeated reads don't grow the
            // stack.
            luaState.pop(1);
        }
    }

    /** Idles the main thread until the Lua global is set (up to 10 s); returns it as global() does. */
    public static Object waitFor(String name) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        Object value;
        // Returns null if the timeout passes while the global is still nil; a value of false ends
        // the wait, since only nil maps to null.
        while ((value = global(name)) == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        return value;
    }

    /** Runs what is queued on the main (runtime) thread. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Plays Android's part for screens started for a result: runs each, and hands its result back once it ends. */
    public static void returnResults(Activity caller) throws ClassNotFoundException {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            // Intents without a component name are skipped, because only explicit screens can be
            // built here.
            if (started.intent.getComponent() == null) continue;
            Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.add(new Object[] {caller, started.intent, Robolectric.buildActivity(type, started.intent).setup()});
        }
        for (Iterator<Object[]> it = screens.iterator(); it.hasNext(); ) {
            Object[] s = it.next();
            ActivityController<?> controller = (ActivityController<?>) s[2];
            Activity screen = (Activity) controller.get();
            // peek leaves the intent queued; it is consumed only when it targets another app.
            Intent outside = shadowOf(screen).peekNextStartedActivity();
            if (outside != null && outside.getComponent() == null) { // another app (market, browser): the user comes back
                shadowOf(screen).getNextStartedActivity();
                // This lifecycle run from pause to resume is what the screen sees when the user
                // returns from the other app.
                controller.pause().stop().restart().start().resume();
            }
            // Finished screens leave the list and their result goes to the caller; the others stay
            // for the next call.
            if (screen.isFinishing()) {
                it.remove();
                shadowOf((Activity) s[0]).receiveResult((Intent) s[1], shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
        }
    }
}
