/*
 * Pairs appear and dismiss trigger times and a window dim level with the elements to draw.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime

data class PauseLayout(
    val appearTime: List<TriggerTime>,
    val dismissTime: List<TriggerTime>,
    val windowDimLevel: Float,
    val elements: ArrayList<BillboardElement>,
)
