/*
 * Lazily builds one shared Gson under a class-wide lock; Gson instances are thread-safe, so all
 * worker threads can use this one.
 */
package ir.tapsell.tapselldevelopersdk.services.asynchservices.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson the SDK reads and writes its JSON with (html in texts left unescaped).
 */
public class GsonHelper {

    private static Gson gson;

    public static synchronized Gson getCustomGson() {
        if (gson == null)
            gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson;
    }
}
