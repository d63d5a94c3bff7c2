/*
 * Resets process-wide state left by an earlier test, then creates each ContentProvider that the
 * app's manifest declares. start clears the androidx.startup and WorkManager singletons and the
 * mediation classes' static instance fields. It then marks the app as its main process and gives
 * the active network internet and validated capabilities. Last, it builds the providers in the
 * order the package manager lists them, so the state they read is set before they are created.
 */
package co.mivomex.QuizOfKings;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test harness: starts the ContentProviders that the manifest declares, in their order, as Android does when the
 * app's main process starts (Robolectric 4.18 leaves them unstarted). Tests share one JVM, so the process-wide
 * instances of androidx.startup and WorkManager left by an earlier launch are dropped first.
 */
public final class ManifestProviders {
    private ManifestProviders() {
    }

    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        // Nulling these makes the next access build fresh objects instead of reusing ones tied to
        // an earlier application.
        clearStatic("androidx.startup.AppInitializer", "sInstance");
        clearStatic("androidx.work.impl.WorkManagerImpl", "sDelegatedInstance");
        clearStatic("androidx.work.impl.WorkManagerImpl", "sDefaultInstance");
        dropMediatorInstances();
        Application app = RuntimeEnvironment.getApplication();
        // The process is the app's main one (named after the package), as WorkManager checks before it runs work
        app.getApplicationInfo().processName = app.getPackageName();
        ShadowApplication.setProcessName(app.getPackageName());
        // The device is online: its network is validated, as WorkManager requires of a connected network
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Applies the capabilities to whichever network is currently active.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // GET_PROVIDERS fills the providers array, and GET_META_DATA adds each provider's manifest
        // meta-data.
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA)
                .providers;
        for (ProviderInfo provider : providers) {
            // create(provider) passes the manifest's ProviderInfo, so each provider gets the
            // authority and meta-data that the manifest declares.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /**
     * The mediator's holders keep what they build from the core of the launch that built it (its config, storage,
     * server URL): their static instance fields are emptied, so this launch builds its own.
     */
    private static void dropMediatorInstances() throws Exception {
        // Finds the package's class directory from one known class file; this requires the classes
        // to be files in a directory, since Paths.get needs a file URI.
        Path root = Paths.get(ManifestProviders.class.getClassLoader()
                .getResource("ir/tapsell/mediation/MediatorInitializer.class").toURI()).getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Turns a relative path such as sub/Holder.class into a dotted class name under
                // the package; the .class suffix is cut off below.
                String name = "ir.tapsell.mediation." + root.relativize(file).toString().replace('/', '.');
                // Skips directories and other non-class files, and leaves every class in the core,
                // sentry, clock and session subpackages untouched.
                if (!name.endsWith(".class") || name.matches("ir\\.tapsell\\.mediation\\.(core|sentry|clock|session)\\..*")) continue;
                // Loaded with initialize set to false, so finding the class runs no static
                // initializer.
                Class<?> holder = Class.forName(name.substring(0, name.length() - 6), false, ManifestProviders.class.getClassLoader());
                for (Field field : holder.getDeclaredFields()) {
                    // Only a static field named exactly instance is reset; other static fields
                    // keep their values.
                    if (field.getName().equals("instance") && Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }

    /**
     * Throws if the class or the field does not exist, which makes start fail.
     */
    private static void clearStatic(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }
}
