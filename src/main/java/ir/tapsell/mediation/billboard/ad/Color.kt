package ir.tapsell.mediation.billboard.ad

/** Colours of the ad's pages and elements. */
object Color {
    /** An ARGB colour as the ad server writes it ("#rrggbb" or "#aarrggbb", see ColorJsonAdapter). */
    data class Jsonized(val color: Int)
}
