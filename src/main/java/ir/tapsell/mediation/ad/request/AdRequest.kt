/*
 * Models an ad request as a closed set of subtypes, one per ad format. Each subtype fixes its
 * AdType, so callers supply only the zone and any format-specific inputs. Banner adds a size, and
 * pre-roll splits into Default and Ima, where Ima carries the views and the video path it plays
 * into.
 */
package ir.tapsell.mediation.ad.request

import android.view.ViewGroup
import android.widget.FrameLayout

import ir.tapsell.mediation.core.utils.common.IdGenerator
import ir.tapsell.mediation.ad.AdType

/**
 * No subclass passes id, so each instance takes its id from IdGenerator.generateId(), called once
 * at construction.
 */
sealed class AdRequest(val id: String = IdGenerator.generateId(), val type: AdType, val zoneId: String) {
    class Interstitial(zoneId: String) : AdRequest(type = AdType.INTERSTITIAL, zoneId = zoneId)
    class AppOpen(zoneId: String) : AdRequest(type = AdType.APP_OPEN, zoneId = zoneId)
    class Rewarded(zoneId: String) : AdRequest(type = AdType.REWARDED, zoneId = zoneId)
    class Banner(zoneId: String, val bannerSize: BannerSize) : AdRequest(type = AdType.BANNER, zoneId = zoneId)
    class Native(zoneId: String) : AdRequest(type = AdType.NATIVE, zoneId = zoneId)
    sealed class PreRoll constructor(zoneId: String) : AdRequest(type = AdType.PRE_ROLL, zoneId = zoneId) {
        class Default(zoneId: String) : PreRoll(zoneId)
        class Ima(
                zoneId: String,
                val container: ViewGroup,
                val companionContainer: ViewGroup?,
                val videoPlayer: FrameLayout,
                val videoPath: String
        ) : PreRoll(zoneId)
    }
}
