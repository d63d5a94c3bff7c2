package ir.tapsell.clock.internal.ntp

import ir.tapsell.core.internal.TapsellException

/**
 * Carries only a message; no cause is attached.
 */
class NTPSyncException(message: String) : TapsellException(message)
