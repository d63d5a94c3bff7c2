/*
 * Lazily builds one ElementClickHandler wired to an ElementStateNotifier and an ElementFactory. It
 * reuses the instances already in their holders and stores any new ones it creates, then caches
 * the handler in this object.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.element.ElementClickHandler
import ir.tapsell.mediation.core.utils.common.di.Provider

internal object BillboardElementProvider : Provider<ElementClickHandler> {

    private var instance: ElementClickHandler? = null

    /**
     * Lazily creates the shared [ElementClickHandler] on first use
     */
    override fun provide(): ElementClickHandler {
        if (instance == null) {
            // Arguments are evaluated left to right. If no factory exists yet, the notifier branch
            // creates one and stores it, and the second argument then finds that stored factory,
            // so both share one instance.
            instance = ElementClickHandler(
                ElementCallbacksHolder.instance ?: ElementStateNotifier(
                    ElementFactoryHolder.instance ?: ElementFactory().also {
                        ElementFactoryHolder.instance = it
                    }
                ).also {
                    ElementCallbacksHolder.instance = it
                },
                ElementFactoryHolder.instance ?: ElementFactory().also {
                    ElementFactoryHolder.instance = it
                }
            )
        }
        return instance!!
    }
}
