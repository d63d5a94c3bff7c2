/*
 * Maps the host's integer banner type to a size.
 */
package ir.tapsell.mediation.ad.request

/**
 * Banner sizes, by the integer the host passes as its banner type.
 */
enum class BannerSize(val value: Int) {
    BANNER_320_50(1), BANNER_320_100(2), BANNER_250_250(3), BANNER_300_250(4);

    companion object {
        /**
         * An unknown value, such as 0 or 5, gives null rather than throwing.
         */
        fun of(value: Int): BannerSize? = entries.find { it.value == value }
    }
}
