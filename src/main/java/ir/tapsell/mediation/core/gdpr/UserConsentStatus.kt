/*
 * Maps the consent choice to an optional Boolean; both ifSelectedByUser overloads skip the action
 * for UNKNOWN.
 */
package ir.tapsell.mediation.core.gdpr

enum class UserConsentStatus(val value: Boolean? = null) {
    APPROVED(true),

    REJECTED(false),

    UNKNOWN(null);

    fun ifSelectedByUser(action: (Boolean) -> Unit): Unit? =
        value?.let {
            action(it)
        }

    val isUnknown: Boolean
        get() = UNKNOWN == this

    fun ifSelectedByUser(action: (UserConsentStatus) -> Unit) {
        if(isUnknown){
            return
        }
        action(this)
    }

    companion object {
        /**
         * Uses declaration order, so 1 gives REJECTED; values outside 0..2 throw.
         */
        fun fromInt(value: Int) = values()[value]
    }
}
