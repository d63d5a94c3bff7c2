/*
 * A TapsellException that carries only a message, thrown for NTP synchronization failures.
 */
package ir.tapsell.mediation.clock.internal.ntp

import ir.tapsell.mediation.core.internal.TapsellException

class NTPSyncException(message: String) : TapsellException(message)
