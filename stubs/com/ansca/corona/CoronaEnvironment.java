/*
 * Stand-in for the Corona host's CoronaEnvironment: the running activity and the runtime listeners.
 */
package com.ansca.corona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CoronaEnvironment {
    private static CoronaActivity activity;
    static final List<CoronaRuntimeListener> listeners = new CopyOnWriteArrayList<>();

    public static CoronaActivity getCoronaActivity() {
        return activity;
    }

    static void setCoronaActivity(CoronaActivity coronaActivity) {
        activity = coronaActivity;
    }

    public static void addRuntimeListener(CoronaRuntimeListener listener) {
        listeners.add(listener);
    }
}
