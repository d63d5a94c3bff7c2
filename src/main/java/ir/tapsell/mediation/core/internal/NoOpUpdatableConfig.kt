/*
 * Keeps the registered listeners and calls them all, in the order they were added, on each
 * updateConfig call.
 */
package ir.tapsell.mediation.core.internal

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Default UpdatableConfig: keeps the listeners and calls each of them on every update.
 */
class NoOpUpdatableConfig : UpdatableConfig {
    /**
     * Copy-on-write, so a listener can be added while an update is looping; the loop runs over the
     * list as it was when it began. Duplicates are not removed, so a listener added twice runs
     * twice.
     */
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    override fun onConfigUpdate(onUpdate: () -> Unit) {
        listeners.add(onUpdate)
    }

    override fun updateConfig() {
        listeners.forEach { it() }
    }
}
