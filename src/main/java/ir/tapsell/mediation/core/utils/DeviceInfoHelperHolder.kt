/*
 * Keeps one DeviceInfoHelper, built on first get() from the application context and reused after
 * that.
 */
package ir.tapsell.mediation.core.utils

import ir.tapsell.mediation.core.di.AppContextHolder
import ir.tapsell.mediation.core.utils.common.di.InstanceHolder

object DeviceInfoHelperHolder : InstanceHolder<DeviceInfoHelper>() {
    @JvmStatic
    fun get(): DeviceInfoHelper = getThenSet({ instance = it }) { DeviceInfoHelper(AppContextHolder.get()) }
}
