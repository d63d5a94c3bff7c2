/*
 * Defines the element types an ad page can contain, as they come from the server's JSON. Each
 * subclass carries its own @JsonClass(generateAdapter = true), so Moshi's code generator makes a
 * separate adapter for it. Every subclass exposes tag and onClick through the sealed parent, so
 * code holding only an ElementModel can read them without a cast. Parameters with default values
 * may be left out of the JSON and then take that default; parameters without one are read from the
 * JSON.
 */
package ir.tapsell.mediation.billboard.network.model

import com.squareup.moshi.JsonClass
import ir.tapsell.mediation.billboard.ad.Color.Jsonized
import ir.tapsell.mediation.billboard.ad.draw.Placeholder
import ir.tapsell.mediation.billboard.ad.draw.animation.Animation
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.shape.Shape
import ir.tapsell.mediation.billboard.ad.draw.size.DimensionSize
import ir.tapsell.mediation.billboard.ad.draw.size.MediaSize
import ir.tapsell.mediation.billboard.ad.draw.size.Size
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick
import ir.tapsell.mediation.billboard.internal.Alignment
import ir.tapsell.mediation.billboard.internal.ContentScale
import ir.tapsell.mediation.billboard.internal.EllipsizeMode

/** One element of an ad page as the ad server sends it. */
sealed class ElementModel {
    /**
     * Abstract so that every subclass must supply a tag, and a caller can read it from any
     * element.
     */
    abstract val tag: String
    abstract val onClick: OnClick

    /**
     * Button is the most lenient type: size and position default to Size() and Position() when
     * absent, text to an empty string and textAlignment to CENTER. The nullable styling fields
     * (colors, textSize, textMaxLines, textEllipsize, removeFontPadding, shape) default to null
     * when their keys are absent.
     */
    @JsonClass(generateAdapter = true)
    data class Button(
        override val tag: String, val size: Size = Size(), val position: Position = Position(),
        val visibility: Visibility, val appearTime: TriggerTime, val hideTime: TriggerTime?,
        val mandatory: Boolean, override val onClick: OnClick,
        val appearAnimations: List<Animation> = emptyList(), val text: String = "",
        val backgroundColor: Jsonized? = null, val textColor: Jsonized? = null, val textFontName: String = "",
        val textAlignment: Alignment = Alignment.CENTER, val textSize: DimensionSize? = null,
        val textMaxLines: Int? = null, val textEllipsize: EllipsizeMode? = null,
        val removeFontPadding: Boolean? = null, val shape: Shape? = null,
    ) : ElementModel()

    /**
     * Unlike Button, this type has no appearAnimations, alignment or shape fields. Its text color
     * property is named txtColor, and generated adapters use the property name as the JSON key
     * unless told otherwise.
     */
    @JsonClass(generateAdapter = true)
    data class DeviceBackButton(
        override val tag: String, val size: Size = Size(), val position: Position = Position(),
        val visibility: Visibility, val appearTime: TriggerTime, val hideTime: TriggerTime?,
        val mandatory: Boolean, override val onClick: OnClick, val text: String = "",
        val backgroundColor: Jsonized? = null, val txtColor: Jsonized? = null, val textFontName: String = "",
    ) : ElementModel()

    /**
     * Here size and position have no defaults, unlike Button. color is nullable but has no default
     * value, while secondaryName, backgroundColor and shape default to null.
     */
    @JsonClass(generateAdapter = true)
    data class Icon(
        override val tag: String, val size: Size, val position: Position, val visibility: Visibility,
        val appearTime: TriggerTime, val hideTime: TriggerTime?, val mandatory: Boolean,
        override val onClick: OnClick, val appearAnimations: List<Animation> = emptyList(), val name: String,
        val secondaryName: String? = null, val color: Jsonized?, val backgroundColor: Jsonized? = null,
        val shape: Shape? = null,
    ) : ElementModel()

    /**
     * url has no default. placeholder, shape and contentScale are optional and default to null.
     */
    @JsonClass(generateAdapter = true)
    data class Image(
        override val tag: String, val size: Size, val position: Position, val visibility: Visibility,
        val appearTime: TriggerTime, val hideTime: TriggerTime?, val mandatory: Boolean,
        override val onClick: OnClick, val appearAnimations: List<Animation> = emptyList(), val url: String,
        val placeholder: Placeholder? = null, val shape: Shape? = null, val contentScale: ContentScale? = null,
    ) : ElementModel()

    /**
     * With no keys given, indeterminate is false, horizontal is true and fill is null.
     * progressColor and trackColor are nullable but have no default.
     */
    @JsonClass(generateAdapter = true)
    data class Progress(
        override val tag: String, val size: Size, val position: Position, val visibility: Visibility,
        val appearTime: TriggerTime, val hideTime: TriggerTime?, val mandatory: Boolean,
        override val onClick: OnClick, val appearAnimations: List<Animation> = emptyList(),
        val progressColor: Jsonized?, val trackColor: Jsonized?, val indeterminate: Boolean = false,
        val horizontal: Boolean = true, val fill: Boolean? = null,
    ) : ElementModel()

    /**
     * The plainest element: a colored box, with an optional shape that defaults to null.
     */
    @JsonClass(generateAdapter = true)
    data class Rectangle(
        override val tag: String, val size: Size, val position: Position, val visibility: Visibility,
        val appearTime: TriggerTime, val hideTime: TriggerTime?, val mandatory: Boolean,
        override val onClick: OnClick, val appearAnimations: List<Animation> = emptyList(),
        val backgroundColor: Jsonized?, val shape: Shape? = null,
    ) : ElementModel()

    /**
     * size here is a MediaSize rather than the Size the other types use, and position has no
     * default. keepShutterOnVideoRender and keepContentOnPlayerReset are false when absent.
     */
    @JsonClass(generateAdapter = true)
    data class Video(
        override val tag: String, val position: Position, val visibility: Visibility,
        val appearTime: TriggerTime, val hideTime: TriggerTime?, val mandatory: Boolean,
        override val onClick: OnClick, val appearAnimations: List<Animation> = emptyList(), val size: MediaSize,
        val shutterBackgroundColor: Jsonized?, val keepShutterOnVideoRender: Boolean = false,
        val keepContentOnPlayerReset: Boolean = false, val url: String, val placeholder: Placeholder? = null,
    ) : ElementModel()

    /**
     * loadUrl and loadContent are both non-null Strings with no default, so both keys are read
     * whatever contentType says.
     */
    @JsonClass(generateAdapter = true)
    data class Webview(
        override val tag: String, val size: Size, val position: Position, val visibility: Visibility,
        val appearTime: TriggerTime, val hideTime: TriggerTime?, val mandatory: Boolean,
        override val onClick: OnClick, val appearAnimations: List<Animation> = emptyList(),
        val loadUrl: String, val loadContent: String, val contentType: ContentType,
    ) : ElementModel() {
        // Moshi matches enum values by constant name, so the JSON must carry exactly URL or HTML;
        // any other string fails the parse.
        enum class ContentType { URL, HTML }
    }
}
