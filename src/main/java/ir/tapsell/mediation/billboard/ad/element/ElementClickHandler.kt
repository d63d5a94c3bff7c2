/*
 * Handles a click on a billboard ad element. It first records the element's tag as that ad's
 * element state, then acts on the OnClick kind. An External click reports an ad click and opens a
 * URL. An Internal click either dismisses the ad or toggles mute through AdStateNotifier.
 */
package ir.tapsell.mediation.billboard.ad.element

import android.content.Context
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.billboard.internal.AdStateNotifier
import ir.tapsell.mediation.billboard.internal.ElementClickEvent
import ir.tapsell.mediation.billboard.internal.ElementStateNotifier
import ir.tapsell.mediation.billboard.internal.LogTags
import ir.tapsell.mediation.billboard.internal.UrlLauncher
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.utils.common.fetchOrCreate

internal class ElementClickHandler(
    private val elementStateNotifier: ElementStateNotifier, private val adStateNotifier: AdStateNotifier,
) {

    fun handle(context: Context, adId: String, elementTag: String, onClick: OnClick) {
        Tlog.debug(
            LogTags.TAG,
            LogTags.T_ELEMENT,
            "Element clicked",
            "Tag" to elementTag,
            "OnClick" to onClick.kind,
        )

        // Every click, whatever its kind, is pushed to the per-ad state stream fetched or created
        // for adId before any action runs.
        elementStateNotifier.states.fetchOrCreate(adId).accept(elementTag)

        when (onClick) {
            is OnClick.External -> {
                Tlog.trace(LogTags.TAG, LogTag.T_SHOW, "Triggering ad click")
                // The click event is published before the URL launch, so listeners receive it even
                // if launching throws.
                adStateNotifier.clickEvents.accept(ElementClickEvent(adId, elementTag))
                UrlLauncher.launch(context, onClick.url)
            }
            is OnClick.Internal -> {
                // Internal actions other than DISMISS and MUTE fall to the else branch and do
                // nothing beyond the logging and state update above.
                when (onClick.action) {
                    OnClick.Internal.Action.DISMISS -> {
                        adStateNotifier.dismiss(adId)
                    }
                    OnClick.Internal.Action.MUTE -> {
                        Tlog.trace(LogTags.TAG, LogTag.T_SHOW, "Triggering mute toggle")
                        adStateNotifier.muteToggles.accept(adId)
                    }
                    else -> {
                        // No-op
                    }
                }
            }
        }
    }
}
