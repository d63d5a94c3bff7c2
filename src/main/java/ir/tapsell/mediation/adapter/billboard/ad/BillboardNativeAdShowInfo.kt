package ir.tapsell.mediation.adapter.billboard.ad

/**
 * A shown billboard native ad: the mediation ad id it was shown for and its content.
 */
data class BillboardNativeAdShowInfo(
    val adNetworkId: String,
    val adContent: BillboardNativeAdContent,
)
