/*
 * Holds one process-wide TaskScheduler, built on the first get() from the app context, the core
 * lifecycle and storage, and fills any empty holder before using it.
 */
package ir.tapsell.mediation.core.internal.task

import ir.tapsell.mediation.core.di.AppContextHolder
import ir.tapsell.mediation.core.di.AppInitHolder
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.CoreLifecycleHolder
import ir.tapsell.mediation.core.internal.TapsellStorageProvider
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class TaskSchedulerProvider : Provider<TaskScheduler> {
    companion object {
        /**
         * The cached scheduler; once it is set, every later get() call returns it.
         */
        private var instance: TaskScheduler? = null

        // Lazily builds the shared scheduler on first access
        @JvmStatic
        fun get(): TaskScheduler {
            if (instance == null) {
                // Seeds the context holder from the init holder when it is empty, so other readers
                // of the holder share this context.
                if (AppContextHolder.context == null) {
                    AppContextHolder.context = AppInitHolder.instance.context
                }
                val context = AppContextHolder.context!!
                // Creates and stores a lifecycle only when none has been set.
                if (CoreLifecycleHolder.instance == null) {
                    CoreLifecycleHolder.instance = CoreLifecycle()
                }
                val lifecycle = CoreLifecycleHolder.instance!!
                instance = TaskScheduler(
                    context,
                    lifecycle,
                    TapsellStorageProvider.provide()
                )
            }
            return instance!!
        }
    }
}
