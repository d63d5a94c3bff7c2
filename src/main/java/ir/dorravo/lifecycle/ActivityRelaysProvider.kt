package ir.dorravo.lifecycle

import ir.dorravo.internal.utils.common.di.Provider

/**
 * Singleton provider of a lazily created [ActivityRelays] instance.
 */
internal object ActivityRelaysProvider : Provider<ActivityRelays> {

    private var instance: ActivityRelays? = null

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    override fun get(): ActivityRelays {
        return instance ?: ActivityRelays().also {
            instance = it
        }
    }
}
