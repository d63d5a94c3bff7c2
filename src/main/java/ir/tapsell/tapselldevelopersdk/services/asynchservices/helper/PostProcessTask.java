/*
 * Runs postPorcess on the given HttpRequestAsync, passing true and its process field, and prints
 * any exception instead of rethrowing it.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.helper;

class PostProcessTask implements Runnable {

    final HttpRequestAsync async;

    PostProcessTask(HttpRequestAsync async) {
        this.async = async;
    }

    @Override
    public void run() {
        try {
            async.postPorcess(true, async.process);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
