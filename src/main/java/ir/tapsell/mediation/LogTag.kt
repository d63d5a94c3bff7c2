/*
 * Tag names the mediator passes to Tlog, one per area: requests, adapters, reports and ad showing.
 */
package ir.tapsell.mediation

/**
 * Tags the mediator's log items carry, beside the core's own tags.
 */
object LogTag {
    const val T_MEDIATOR = "Mediator"
    const val T_REQUEST = "Request"
    const val T_ADAPTER = "Adapter"
    const val T_REPORT = "Report"
    const val T_SHOW = "Show"
}
