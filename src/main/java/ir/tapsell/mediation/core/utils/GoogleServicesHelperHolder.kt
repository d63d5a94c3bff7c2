/*
 * Lazily creates one shared GoogleServicesHelper on the first get call and returns that same
 * object afterwards. It first fills AppContextHolder.context from AppInitHolder when it is empty.
 * It then reuses the ApplicationInfoHelper in ApplicationInfoHelperHolder or stores a new one, so
 * both helpers use that context, and the !! throws if no context was obtained.
 */
package ir.tapsell.mediation.core.utils

import ir.tapsell.mediation.core.di.AppContextHolder
import ir.tapsell.mediation.core.di.AppInitHolder
import ir.tapsell.mediation.core.utils.common.di.Provider

abstract class GoogleServicesHelperHolder : Provider<GoogleServicesHelper> {
    companion object {
        lateinit var instance: GoogleServicesHelper

        @JvmStatic
        fun get(): GoogleServicesHelper {
            if (!::instance.isInitialized) {
                if (AppContextHolder.context == null) {
                    AppContextHolder.context = AppInitHolder.instance.context
                }
                val context = AppContextHolder.context!!
                if (ApplicationInfoHelperHolder.instance == null) {
                    ApplicationInfoHelperHolder.instance =
                        ApplicationInfoHelper(context)
                }
                val manifestHelper = ApplicationInfoHelperHolder.instance!!
                instance = GoogleServicesHelper(
                    context, manifestHelper)
            }
            return instance
        }
    }
}
