/*
 * Two-state app activity flag decoded from an int or a name; isDisabled is true only for
 * IN_ACTIVE.
 */
package ir.tapsell.core.internal

enum class AppStatus {
    ACTIVE,
    IN_ACTIVE;

    fun isDisabled() = this == IN_ACTIVE

    companion object {
        /**
         * Only 0 and 1, or the exact case-sensitive names, are accepted; anything else throws
         * IllegalArgumentException carrying the value.
         */
        fun fromInt(value: Int): AppStatus = when (value) {
            0 -> ACTIVE
            1 -> IN_ACTIVE
            else -> throw IllegalArgumentException("Unknown AppStatus value: $value")
        }
        fun fromString(value: String): AppStatus = when (value) {
            "ACTIVE" -> ACTIVE
            "IN_ACTIVE" -> IN_ACTIVE
            else -> throw IllegalArgumentException("Unknown AppStatus value: $value")
        }
    }
}
