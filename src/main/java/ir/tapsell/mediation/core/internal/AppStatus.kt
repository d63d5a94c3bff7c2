/*
 * A two-state app activity flag, parsed from an integer code or its exact enum name; isDisabled is
 * true only for IN_ACTIVE.
 */
package ir.tapsell.mediation.core.internal

enum class AppStatus {
    ACTIVE,
    IN_ACTIVE;

    fun isDisabled(): Boolean = this == IN_ACTIVE

    companion object {
        /**
         * Codes other than 0 and 1 raise IllegalArgumentException, and so does any name in
         * fromString that does not match exactly.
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
