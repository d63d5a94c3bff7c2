/*
 * Holds an app set id together with its scope as an int.
 */
package ir.tapsell.mediation.core.utils

data class AppSetIdInfo(val id: String, val scope: Int)
