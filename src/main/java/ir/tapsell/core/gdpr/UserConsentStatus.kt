/*
 * Three-way consent status where UNKNOWN carries a null value, so ifKnown and ifSelectedByUser
 * skip their action for it.
 */
package ir.tapsell.core.gdpr

enum class UserConsentStatus(val value: Boolean? = null) {
    APPROVED(true), REJECTED(false), UNKNOWN();

    companion object {
        /**
         * Indexes by ordinal: 0 is APPROVED, 1 REJECTED, 2 UNKNOWN; any other int throws
         * ArrayIndexOutOfBoundsException.
         */
        fun fromInt(value: Int) = values()[value]
    }

    fun isUnknown() = this == UNKNOWN

    fun ifKnown(action: (UserConsentStatus) -> Unit) {
        when(isUnknown()) {
            true -> {}
            false -> action(this)
        }
    }

    fun ifSelectedByUser(action: (Boolean) -> Unit) = value?.let(action)
}
