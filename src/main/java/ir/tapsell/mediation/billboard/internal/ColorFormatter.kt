/*
 * Converts between "#RRGGBB" or "#AARRGGBB" strings and packed ARGB ints.
 */
package ir.tapsell.mediation.billboard.internal

internal object ColorFormatter {
    fun parse(s: String): Int {
        check(s.startsWith("#")) { "Invalid color format: ${s.ifEmpty { "''" }}" }
        check(s.length == 7 || s.length == 9) { "Invalid color length: $s (${s.length})" }
        val color = s.substring(1).toLong(16)
        // Six-digit input gets full alpha, e.g. "#102030" becomes 0xff102030.
        return (if (s.length == 7) color or 0xff000000L else color).toInt()
    }
    /**
     * Opaque colors drop the alpha digits, e.g. 0xff102030 prints "#102030".
     */
    fun format(i: Int) = (i shr 24 and 0xff).let { a ->
        if (a == 0xff) String.format("#%06x", i and 0xffffff)
        else String.format("#%08x", i)
    }
}
