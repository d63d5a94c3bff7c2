/*
 * Keeps one DeviceIdHelper, built on first get() from the application context and reused after
 * that.
 */
package ir.tapsell.mediation.core.utils

import ir.tapsell.mediation.core.di.AppContextHolder
import ir.tapsell.mediation.core.utils.common.di.InstanceHolder

object DeviceIdHelperHolder : InstanceHolder<DeviceIdHelper>() {
    @JvmStatic
    fun get(): DeviceIdHelper = getThenSet({ instance = it }) { DeviceIdHelper(AppContextHolder.get()) }
}
