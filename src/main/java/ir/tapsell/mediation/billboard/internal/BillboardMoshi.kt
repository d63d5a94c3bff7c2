/*
 * Registers on a Moshi builder the JSON adapters for billboard's server models. These are a
 * null-safe adapter for colour strings and one runtime-type factory for each polymorphic model
 * family. Each factory reads an object's "type" field to choose the concrete subclass when
 * parsing, and writes that label when serializing. Only the labels listed here map to subtypes, so
 * they must match the server's exactly. This has to be called on the builder before build for the
 * built Moshi to know these types.
 */
package ir.tapsell.mediation.billboard.internal

import com.squareup.moshi.Moshi
import ir.tapsell.mediation.billboard.ad.Color
import ir.tapsell.mediation.billboard.ad.callback.Callback
import ir.tapsell.mediation.billboard.ad.draw.Placeholder
import ir.tapsell.mediation.billboard.ad.draw.animation.Animation
import ir.tapsell.mediation.billboard.ad.draw.shape.Shape
import ir.tapsell.mediation.billboard.ad.draw.size.DimensionSize
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.element.OnClick
import ir.tapsell.mediation.billboard.network.model.ElementModel
import ir.tapsell.mediation.billboard.ad.event.Event
import ir.tapsell.mediation.core.utils.common.RuntimeJsonAdapterFactory

/**
 * The ad server's polymorphic types, told apart by their "type" label, and its colour strings.
 */
internal fun Moshi.Builder.addBillboardTypes() {
    // nullSafe lets a JSON null read as a null Color.Jsonized without reaching ColorJsonAdapter,
    // and lets a null value write as JSON null.
    add(Color.Jsonized::class.java, ColorJsonAdapter().nullSafe())
    // Events are posted back to the events endpoint, so this factory also writes these labels when
    // the event list is serialized.
    add(
        RuntimeJsonAdapterFactory.of(Event::class.java, "type")
            .registerSubtype(Event.Impression::class.java, "impression")
            .registerSubtype(Event.Click::class.java, "click")
            .registerSubtype(Event.Closure::class.java, "closure")
            .registerSubtype(Event.Failure::class.java, "failure")
    )
    // Callbacks add a "custom" label beside the four lifecycle kinds, so a server-defined callback
    // parses as its own subtype.
    add(
        RuntimeJsonAdapterFactory.of(Callback::class.java, "type")
            .registerSubtype(Callback.Impression::class.java, "impression")
            .registerSubtype(Callback.Click::class.java, "click")
            .registerSubtype(Callback.Closure::class.java, "closure")
            .registerSubtype(Callback.Failure::class.java, "failure")
            .registerSubtype(Callback.Custom::class.java, "custom")
    )
    // The two video labels map to the nested PlaybackPosition classes. OnboardAd reads these to
    // complete a page after a delay from video start, or after a delay once the video ends.
    add(
        RuntimeJsonAdapterFactory.of(TriggerTime::class.java, "type")
            .registerSubtype(TriggerTime.ElementRelative::class.java, "elementRelative")
            .registerSubtype(TriggerTime.VideoRelative.PlaybackPosition.Start::class.java, "videoStart")
            .registerSubtype(TriggerTime.VideoRelative.PlaybackPosition.Complete::class.java, "videoComplete")
    )
    // The element label decides which view OnboardAd.createView builds. "deviceBackButton" yields
    // no view, only a back-button handler.
    add(
        RuntimeJsonAdapterFactory.of(ElementModel::class.java, "type")
            .registerSubtype(ElementModel.Button::class.java, "button")
            .registerSubtype(ElementModel.DeviceBackButton::class.java, "deviceBackButton")
            .registerSubtype(ElementModel.Icon::class.java, "icon")
            .registerSubtype(ElementModel.Image::class.java, "image")
            .registerSubtype(ElementModel.Progress::class.java, "progress")
            .registerSubtype(ElementModel.Rectangle::class.java, "rectangle")
            .registerSubtype(ElementModel.Video::class.java, "video")
            .registerSubtype(ElementModel.Webview::class.java, "webview")
    )
    // The parsed click target is passed as is to ElementClickHandler when the element is clicked.
    add(
        RuntimeJsonAdapterFactory.of(OnClick::class.java, "type")
            .registerSubtype(OnClick.External::class.java, "external")
            .registerSubtype(OnClick.Internal::class.java, "internal")
    )
    // OnboardAd converts exact sizes through normalizedPixel. It applies percentages only when
    // they lie strictly between 0 and 1.
    add(
        RuntimeJsonAdapterFactory.of(DimensionSize::class.java, "type")
            .registerSubtype(DimensionSize.Exact::class.java, "exact")
            .registerSubtype(DimensionSize.Percentage::class.java, "percentage")
    )
    // OnboardAd clips buttons, images, icons and rectangles to these shapes through
    // ShapeOutlineProvider.
    add(
        RuntimeJsonAdapterFactory.of(Shape::class.java, "type")
            .registerSubtype(Shape.AllRounded::class.java, "allRounded")
            .registerSubtype(Shape.Rounded::class.java, "rounded")
    )
    // Image and video elements show these placeholder kinds until their content is ready.
    add(
        RuntimeJsonAdapterFactory.of(Placeholder::class.java, "type")
            .registerSubtype(Placeholder.Circular::class.java, "circular")
            .registerSubtype(Placeholder.Dots::class.java, "dots")
            .registerSubtype(Placeholder.Icon::class.java, "icon")
    )
    // OnboardAd plays these as appear animations once the element's view has been laid out.
    add(
        RuntimeJsonAdapterFactory.of(Animation::class.java, "type")
            .registerSubtype(Animation.Fade::class.java, "fade")
            .registerSubtype(Animation.Scale::class.java, "scale")
            .registerSubtype(Animation.Translation::class.java, "translation")
            .registerSubtype(Animation.Rotation::class.java, "rotation")
    )
}
