/*
 * Lazily creates one WorkManagerInitChecker on the first get call and returns it on later calls,
 * wiring it with the CoreLifecycle and Context from the same holders and factories
 * DefaultCoreComponent uses, so both share those instances.
 */
package ir.tapsell.mediation.core

import ir.tapsell.mediation.core.di.AppContextHolder
import ir.tapsell.mediation.core.di.AppInitHolder
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.CoreLifecycleHolder
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class WorkManagerInitCheckerHolder : Provider<WorkManagerInitChecker> {
    companion object {
        private lateinit var instance: WorkManagerInitChecker

        @JvmStatic
        fun get(): WorkManagerInitChecker {
            if (!::instance.isInitialized) {
                instance = WorkManagerInitChecker(
                    CoreLifecycleHolder.getThenSet({ instance = it }) {
                        CoreLifecycle()
                    },
                    AppContextHolder.getThenSet({ instance = it }) {
                        AppInitHolder.instance.context
                    },
                )
            }
            return instance
        }
    }
}
