/*
 * Base for request callbacks: a worker thread calls deliver, which stores the result and posts
 * postPorcess to the main looper.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.helper;

import android.os.Handler;
import android.os.Looper;

/**
 * A request whose result, computed off the main thread, is handed to {@link #postPorcess} on the
 * main thread.
 */
public abstract class HttpRequestAsync<P, R> {

    /**
     * Written by deliver before the task is posted, and read by the posted task on the main
     * thread.
     */
    R process;

    /**
     * Runs on the main thread with whether the request succeeded and its result.
     */
    public void postPorcess(boolean success, R output) {
    }

    /**
     * Keeps the result and posts {@link #postPorcess} to the main thread.
     */
    public void deliver(final boolean success, R result) {
        process = result;
        // Bound to the main looper, so the posted work runs on the UI thread whichever thread
        // calls deliver.
        Handler handler = new Handler(Looper.getMainLooper());
        if (success) {
            handler.post(new PostProcessTask(this));
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On the failure path, an exception from postPorcess is printed and
                        // swallowed, so a failing callback does not crash the main thread.
                        postPorcess(false, process);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
