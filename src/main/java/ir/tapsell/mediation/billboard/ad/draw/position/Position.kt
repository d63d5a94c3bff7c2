/*
 * Holds layout anchors read from JSON, with one set for portrait and one for landscape. Each of
 * the four sides may name an element tag, one of that element's sides and a margin. Sides that are
 * not given stay null.
 */
package ir.tapsell.mediation.billboard.ad.draw.position

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Position(
    val portrait: OrientationPosition = OrientationPosition(),
    val landscape: OrientationPosition = OrientationPosition()
) {

    @JsonClass(generateAdapter = true)
    data class OrientationPosition(
        val left: SidePosition? = null,
        val top: SidePosition? = null,
        val right: SidePosition? = null,
        val bottom: SidePosition? = null
    )

    @JsonClass(generateAdapter = true)
    data class SidePosition(
        val elementTag: String,
        val elementSide: Side,
        val margin: Int
    )

    /**
     * Each side carries a fixed number from 1 to 4, which getRef returns.
     */
    enum class Side(private val ref: Int) {
        LEFT(1),
        RIGHT(2),
        TOP(3),
        BOTTOM(4);

        fun getRef() = ref
    }
}
