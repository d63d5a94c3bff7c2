/*
 * How a shown ad ended, as onAdClosed and reportClose receive it.
 */
package ir.tapsell.mediation.ad.show

enum class AdShowCompletionState {
    COMPLETED, SKIPPED, UNKNOWN
}
