package ir.tapsell.mediation

import ir.tapsell.mediation.core.internal.TapsellException

/**
 * Thrown when the app's manifest lacks something the SDK needs to start, such as the application key.
 */
class TapsellManifestException(message: String) : TapsellException(message)
