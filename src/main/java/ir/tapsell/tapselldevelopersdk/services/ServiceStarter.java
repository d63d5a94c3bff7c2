/*
 * Guards a one-time start of the saved background jobs with a static flag under a class-wide lock.
 */
package ir.tapsell.tapselldevelopersdk.services;

import android.content.Context;

import ir.tapsell.tapselldevelopersdk.utils.paralleljobs.JobRunner;

/**
 * Starts the SDK's background work when one of its entry points opens (direct: the direct ad or its
 * availability check; otherwise the offer wall): the saved parallel jobs run once per process, the
 * first time any entry point starts.
 */
public class ServiceStarter {

    private static boolean started = false;

    public static synchronized void start(boolean direct, Context context) {
        if (started)
            return;
        // The flag is set before the jobs run, so neither a nested call nor one after runAll
        // throws will start them again; the direct argument is not read.
        started = true;
        // Passes the application context, so the jobs hold no reference to the calling activity.
        JobRunner.runAll(context.getApplicationContext());
    }
}
