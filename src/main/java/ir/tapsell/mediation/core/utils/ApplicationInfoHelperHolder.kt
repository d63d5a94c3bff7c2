/*
 * Keeps one ApplicationInfoHelper, built on first get() from the application context and reused
 * after that.
 */
package ir.tapsell.mediation.core.utils

import ir.tapsell.mediation.core.di.AppContextHolder
import ir.tapsell.mediation.core.utils.common.di.InstanceHolder

object ApplicationInfoHelperHolder : InstanceHolder<ApplicationInfoHelper>() {
    @JvmStatic
    fun get(): ApplicationInfoHelper = getThenSet({ instance = it }) { ApplicationInfoHelper(AppContextHolder.get()) }
}
