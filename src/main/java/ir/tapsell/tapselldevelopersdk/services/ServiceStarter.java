package ir.tapsell.tapselldevelopersdk.services;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.utils.paralleljobs.JobRunner;

/**
 * Starts the SDK's background work when one of its entry points opens: the saved parallel jobs run
 * once per process, the first time any entry point (direct ad or offer wall) starts.
 */
public class ServiceStarter {

    private static boolean started = false;

    public static synchronized void start(boolean direct, Context context) {
        if (started)
            return;
        started = true;
        JobRunner.runAll(context.getApplicationContext());
    }
}
