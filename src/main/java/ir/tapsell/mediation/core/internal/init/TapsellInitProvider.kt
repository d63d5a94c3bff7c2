/*
 * Starts the SDK when the app launches. Android creates the provider, which stores the application
 * context in AppInitHolder and runs ComponentsInitializer. That class reads the app key, walks the
 * component list in order, checking dependencies and adding sub-components, and runs each
 * preInitialize on the calling thread before signaling preInitComplete. It then moves to the CPU
 * executor to run every postInitialize, write the log lines and signal postInitComplete.
 */
package ir.tapsell.mediation.core.internal.init

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import ir.tapsell.mediation.TapsellManifestException
import ir.tapsell.mediation.core.LogTag
import ir.tapsell.mediation.core.di.AppInit
import ir.tapsell.mediation.core.di.AppInitHolder
import ir.tapsell.mediation.core.internal.CoreLifecycleHolder
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper
import ir.tapsell.mediation.utils.ManifestMetaData

/**
 * Declared in the manifest, so Android creates it at app launch, before the Application's
 * onCreate: it starts the SDK's components.
 */
class TapsellInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // Falls back to the provider's own context if applicationContext is null.
        val appContext = context!!.applicationContext ?: context!!
        // Set before the components start, so the fallback in AppContextHolder.get already has a
        // context.
        AppInitHolder.instance = AppInit(appContext)
        ComponentsInitializer(appContext).initialize()
        // Returning true tells Android the provider has loaded.
        return true
    }

    /**
     * The provider serves no data: query and getType return null and the write methods report 0
     * rows.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}

/**
 * Walks TAPSELL_COMPONENTS in order: loads each initializer by class name and runs its
 * preInitialize here, then every postInitialize on the CPU executor (they may block, e.g. on the
 * advertising id service). A component whose initializer is not in the build or cannot be
 * linked or created, or whose dependencies did not start, is skipped with a log line.
 */
class ComponentsInitializer(private val context: Context) {
    fun initialize() {
        // A missing key throws from onCreate before any component starts.
        TapsellInternals.mediationApplicationId = ManifestMetaData(ApplicationInfoHelper(context)).getApplicationKey()
            ?: throw TapsellManifestException("Meta-data ir.tapsell.mediation.APPLICATION_KEY is missing in the manifest")

        // Holds components in start order; dependency checks look only at the names already in
        // this list.
        val started = mutableListOf<Pair<String, TapsellComponentInitializer>>()
        val skipped = mutableListOf<String>()
        // A copy of the list; sub-components are appended to its end.
        val queue = ArrayDeque(TapsellInternals.TAPSELL_COMPONENTS)
        while (queue.isNotEmpty()) {
            val descriptor = queue.removeFirst()
            // A dependency must start earlier in the queue. With the list [A needing B, B], A is
            // skipped, not retried later.
            val missing = descriptor.dependencies.filter { dependency -> started.none { it.first == dependency } }
            if (missing.isNotEmpty()) {
                skipped += "Component ${descriptor.name} skipped: it needs $missing"
                continue
            }
            val initializer = try {
                // The initializer class needs a no-argument constructor that reflection can reach.
                Class.forName(descriptor.initializerClass).getDeclaredConstructor().newInstance() as TapsellComponentInitializer
            } catch (e: ClassNotFoundException) {
                skipped += "Component ${descriptor.name} skipped: ${descriptor.initializerClass} is not in this build"
                continue
            } catch (e: LinkageError) {
                skipped += "Component ${descriptor.name} skipped: ${descriptor.initializerClass} could not be linked: ${e.message}"
                continue
            } catch (e: Exception) {
                skipped += "Component ${descriptor.name} skipped: ${descriptor.initializerClass} could not be created: ${e.message}"
                continue
            }
            try {
                // A throwing preInitialize skips the component; its sub-components are never
                // queued, and anything that depends on it is skipped too.
                initializer.preInitialize(context)
            } catch (e: Exception) {
                skipped += "Component ${descriptor.name} skipped: ${e.message}"
                continue
            }
            started += descriptor.name to initializer
            // Sub-components run after every entry already in the queue, not right after their
            // parent.
            queue.addAll(initializer.getSubComponents())
        }
        // Signaled after every preInitialize and before any postInitialize.
        CoreLifecycleHolder.getInstance().preInitComplete()

        // The rest runs on the CPU executor, so onCreate returns without waiting for it.
        cpuExecutor {
            // Runs in start order; a failure is logged and the loop goes on, and that component
            // still appears in the started list.
            started.forEach { (name, initializer) ->
                try {
                    initializer.postInitialize(context)
                } catch (e: Exception) {
                    Tlog.error(LogTag.T_TAPSELL, LogTag.T_INIT, "Component $name failed to start", e)
                }
            }
            skipped.forEach { Tlog.info(LogTag.T_TAPSELL, LogTag.T_INIT, it) }
            Tlog.info(LogTag.T_TAPSELL, LogTag.T_INIT, "Started components ${started.map { it.first }}")
            // Signaled even when some postInitialize calls failed.
            CoreLifecycleHolder.getInstance().postInitComplete()
        }
    }
}
