/*
 * Defines the JSON body of a waterfall request. Its privacy fields default to
 * PrivacySettingsProvider's values as read when each object is built, not when it is written.
 */
package ir.tapsell.mediation.network.model

import com.squareup.moshi.JsonClass

/**
 * The body of a waterfall request.
 */
@JsonClass(generateAdapter = true)
class WaterfallRequest(
    val connectionType: String,
    val carrier: String?,
    val privacySettings: PrivacySettings = PrivacySettings(),
    val extraParams: ExtraParams? = null,
)

/**
 * Both maps are optional and stay null when not supplied.
 */
@JsonClass(generateAdapter = true)
class ExtraParams(
    val packageParams: Map<String, Boolean>? = null,
    val developerParams: Map<String, String>? = null,
)

/**
 * The user's and the SDK's consent and the app's install source, as PrivacySettingsProvider has them.
 */
@JsonClass(generateAdapter = true)
class PrivacySettings(
    val userConsent: Boolean? = ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider.userConsentStatus.value,
    val sdkConsent: Boolean = ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider.sdkConsentStatus,
    val installationSource: String = ir.tapsell.mediation.core.gdpr.PrivacySettingsProvider.installationSource,
)
