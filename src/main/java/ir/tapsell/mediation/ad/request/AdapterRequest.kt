/*
 * Describes a request handed to a network adapter, with the same format subtypes as AdRequest plus
 * the list of mediation request ids it serves. Each subtype fixes its AdType; Native adds its own
 * settings and Ima pre-roll carries the playback views and video path.
 */
package ir.tapsell.mediation.ad.request

import android.view.ViewGroup
import android.widget.FrameLayout

import ir.tapsell.mediation.core.utils.common.IdGenerator
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.adnetwork.AdOptions

/**
 * id comes last and has a default, so subclasses pass the other arguments by name and every
 * instance gets its id from IdGenerator.generateId() at construction. The id list is stored as
 * given, with no check for empty or duplicate entries.
 */
sealed class AdapterRequest(val mediationRequestIds: List<String>,val type: AdType, val zoneId: String, val id: String = IdGenerator.generateId()) {
    class Interstitial(mediationRequestIds: List<String>, zoneId: String) : AdapterRequest(mediationRequestIds = mediationRequestIds, type = AdType.INTERSTITIAL, zoneId = zoneId)
    class AppOpen(mediationRequestIds: List<String>, zoneId: String) : AdapterRequest(mediationRequestIds = mediationRequestIds, type = AdType.APP_OPEN, zoneId = zoneId)
    class Rewarded(mediationRequestIds: List<String>, zoneId: String) : AdapterRequest(mediationRequestIds = mediationRequestIds, type = AdType.REWARDED, zoneId = zoneId)
    class Banner(mediationRequestIds: List<String>, zoneId: String, val bannerSize: BannerSize) : AdapterRequest(mediationRequestIds = mediationRequestIds, type = AdType.BANNER, zoneId = zoneId)
    /**
     * Both extras have defaults (videoOnly false, options AdOptions.Native(false)), so a caller
     * may give only the ids and the zone.
     */
    class Native(mediationRequestIds: List<String>, zoneId: String, val videoOnly: Boolean = false,val options: AdOptions.Native = AdOptions.Native(false)) : AdapterRequest(type = AdType.NATIVE, zoneId = zoneId, mediationRequestIds = mediationRequestIds)
    sealed class PreRoll constructor(mediationRequestIds: List<String>, zoneId: String) : AdapterRequest(type = AdType.PRE_ROLL, zoneId = zoneId, mediationRequestIds = mediationRequestIds) {
        class Default(mediationRequestIds: List<String>, zoneId: String) : PreRoll(mediationRequestIds, zoneId)
        /**
         * Of these playback inputs, only companionContainer may be null.
         */
        class Ima(
                mediationRequestIds: List<String>,
                zoneId: String,
                val container: ViewGroup,
                val companionContainer: ViewGroup?,
                val videoPlayer: FrameLayout,
                val videoPath: String
        ) : PreRoll(mediationRequestIds, zoneId)
    }
}
