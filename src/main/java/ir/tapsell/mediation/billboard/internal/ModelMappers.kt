/*
 * Converts network ad response models into the Billboard domain objects used for drawing.
 * toBillboardAd walks each page, its pause layout and their elements, and passes every element to
 * toElement along with the ad id, so each page and element carries the id of its ad. Nullable
 * style fields in the models are replaced here by fixed defaults, so the domain objects hold plain
 * color ints and flags.
 */
package ir.tapsell.mediation.billboard.internal

import android.graphics.Color
import ir.tapsell.mediation.ad.AdType
import ir.tapsell.mediation.billboard.network.model.AdResponseModel
import ir.tapsell.mediation.billboard.network.model.ElementModel

/**
 * Pages keep their response order, and element lists are built as ArrayLists to match the mutable
 * list types of the page and pause layout. A null callbacks list becomes an empty one, while
 * rewardPages and the page timings pass through unchanged.
 */
internal fun AdResponseModel.toBillboardAd(type: AdType): BillboardAd = BillboardAd(
    id = adId,
    type = type,
    pages = pages.map { pageModel ->
        AdPage(
            id = pageModel.id,
            adId = adId,
            elements = pageModel.elements.mapTo(arrayListOf()) { it.toElement(adId) },
            dismissTime = pageModel.dismissTime,
            completeTime = pageModel.completeTime,
            backgroundColor = pageModel.backgroundColor.value,
            pauseLayout = pageModel.pauseLayout?.let {
                // Built only when the page has a pause layout; otherwise the page's pauseLayout
                // stays null. Its elements carry the same ad id as the page.
                PauseLayout(
                    appearTime = it.appearTime,
                    dismissTime = it.dismissTime,
                    windowDimLevel = it.windowDimLevel,
                    elements = it.elements.mapTo(arrayListOf()) { it.toElement(adId) },
                )
            },
        )
    },
    rewardPages = rewardPages,
    callbacks = callbacks.orEmpty(),
)

/**
 * Maps one element model to its domain class, copying the shared fields and resolving each
 * optional style field. When a field is null the defaults are: button text white on black,
 * singleLine false and maxLines Int.MAX_VALUE, so text is not capped; image scale FIT_XY; video
 * background transparent; icon black on transparent; rectangle transparent; progress black on
 * white. Progress is indeterminate only when the model says true, so null gives false. The when
 * has no else branch, so each new ElementModel subtype needs a branch here.
 */
private fun ElementModel.toElement(adId: String): BillboardElement = when (this) {
    is ElementModel.Button -> ButtonElement(
        tag = tag,
        adId = adId,
        size = size,
        position = position,
        visibility = visibility,
        showTime = showTime,
        hideTime = hideTime,
        mandatory = mandatory,
        onClick = onClick,
        animations = animations,
        label = label,
        textColor = textColor?.value ?: Color.WHITE,
        font = font,
        textSize = textSize,
        contentAlignment = contentAlignment,
        maxLines = maxLines ?: Int.MAX_VALUE,
        backgroundColor = backgroundColor?.value ?: Color.BLACK,
        singleLine = singleLine ?: false,
        ellipsize = ellipsize,
        corner = corner,
    )

    is ElementModel.Image -> ImageElement(
        tag = tag,
        adId = adId,
        size = size,
        position = position,
        visibility = visibility,
        showTime = showTime,
        hideTime = hideTime,
        mandatory = mandatory,
        onClick = onClick,
        animations = animations,
        imageUrl = imageUrl,
        scaleType = scaleType ?: ScaleType.FIT_XY,
        corner = corner,
        placeholder = placeholder,
    )

    is ElementModel.Video -> VideoElement(
        tag = tag,
        adId = adId,
        position = position,
        visibility = visibility,
        showTime = showTime,
        hideTime = hideTime,
        mandatory = mandatory,
        onClick = onClick,
        animations = animations,
        mediaSize = mediaSize,
        videoUrl = videoUrl,
        previewPlaceholder = previewPlaceholder,
        backgroundColor = backgroundColor?.value ?: Color.TRANSPARENT,
        autoPlay = autoPlay,
        muted = muted,
    )

    is ElementModel.Icon -> IconElement(
        tag = tag,
        adId = adId,
        size = size,
        position = position,
        visibility = visibility,
        showTime = showTime,
        hideTime = hideTime,
        mandatory = mandatory,
        onClick = onClick,
        animations = animations,
        name = name,
        iconUrl = iconUrl,
        color = color?.value ?: Color.BLACK,
        backgroundColor = backgroundColor?.value ?: Color.TRANSPARENT,
        corner = corner,
    )

    is ElementModel.Rectangle -> RectangleElement(
        tag = tag,
        adId = adId,
        size = size,
        position = position,
        visibility = visibility,
        showTime = showTime,
        hideTime = hideTime,
        mandatory = mandatory,
        onClick = onClick,
        animations = animations,
        color = color?.value ?: Color.TRANSPARENT,
        corner = corner,
    )

    is ElementModel.Progress -> ProgressElement(
        tag = tag,
        adId = adId,
        size = size,
        position = position,
        visibility = visibility,
        showTime = showTime,
        hideTime = hideTime,
        mandatory = mandatory,
        onClick = onClick,
        color = color?.value ?: Color.BLACK,
        backgroundColor = backgroundColor?.value ?: Color.WHITE,
        cancelable = cancelable,
        animated = animated,
        indeterminate = indeterminate == true,
    )

    is ElementModel.Webview -> {
        // Fields shared by every webview kind are gathered once and reused by whichever element
        // class the type selects.
        val props = WebviewElementProps(
            adId = adId,
            tag = tag,
            showTime = showTime,
            hideTime = hideTime,
            mandatory = mandatory,
            onClick = onClick,
            size = size,
            position = position,
            visibility = visibility,
            animations = animations,
        )
        // The webview type alone picks the element class, and with no else branch every Type value
        // must be handled.
        when (type) {
            ElementModel.Webview.Type.BILLBOARD -> BillboardWebviewElement(
                props = props,
                url = url,
                htmlSource = htmlSource,
            )
            // Both legacy play types map to the same element class.
            ElementModel.Webview.Type.LEGACY_PLAY_BANNER,
            ElementModel.Webview.Type.LEGACY_PLAY_DEFAULT_BANNER -> LegacyPlayWebviewElement(
                props = props,
                url = url,
                htmlSource = htmlSource,
            )
            // A playable element takes the model's url as its htmlSource, and the model's
            // htmlSource field is not used.
            ElementModel.Webview.Type.PLAYABLE -> PlayableWebviewElement(
                props = props,
                htmlSource = url,
            )
        }
    }

    is ElementModel.DeviceBackButton -> DeviceBackButtonElement(
        tag = tag,
        adId = adId,
        size = size,
        position = position,
        visibility = visibility,
        showTime = showTime,
        hideTime = hideTime,
        mandatory = mandatory,
        onClick = onClick,
    )
}
