/*
 * Lazily creates one shared ElementManager and builds a StateHandler and an EventHandler on it,
 * keeping each in a holder so later calls reuse those instances.
 */
package ir.tapsell.mediation.billboard.internal

class BillboardComponentImpl : BillboardComponent {
    fun getElementManager(): ElementManager {
        if (ElementManagerHolder.instance == null)
            ElementManagerHolder.instance = ElementManager()
        return ElementManagerHolder.instance!!
    }

    fun getStateHandler(): StateHandler {
        if (StateHandlerHolder.instance == null)
            // Goes through getElementManager so this handler shares the holder's manager.
            StateHandlerHolder.instance = StateHandler(getElementManager())
        return StateHandlerHolder.instance!!
    }

    fun getEventHandler(): EventHandler {
        if (EventHandlerHolder.instance == null)
            EventHandlerHolder.instance = EventHandler(getElementManager())
        return EventHandlerHolder.instance!!
    }
}
