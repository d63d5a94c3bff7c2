package ir.tapsell.mediation.billboard.internal

import com.squareup.moshi.Moshi
import ir.tapsell.mediation.billboard.ad.Color
import ir.tapsell.mediation.billboard.ad.callback.Callback
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.event.Event
import ir.tapsell.mediation.core.utils.common.RuntimeJsonAdapterFactory

/**
 * The ad server's polymorphic types, told apart by their "type" label, and its colour strings.
 */
internal fun Moshi.Builder.addBillboardTypes() {
    add(Color.Jsonized::class.java, ColorJsonAdapter().nullSafe())
    add(
        RuntimeJsonAdapterFactory.of(Event::class.java, "type")
            .registerSubtype(Event.Impression::class.java, "impression")
            .registerSubtype(Event.Click::class.java, "click")
            .registerSubtype(Event.Closure::class.java, "closure")
            .registerSubtype(Event.Failure::class.java, "failure")
    )
    add(
        RuntimeJsonAdapterFactory.of(Callback::class.java, "type")
            .registerSubtype(Callback.Impression::class.java, "impression")
            .registerSubtype(Callback.Click::class.java, "click")
            .registerSubtype(Callback.Closure::class.java, "closure")
            .registerSubtype(Callback.Failure::class.java, "failure")
            .registerSubtype(Callback.Custom::class.java, "custom")
    )
    add(
        RuntimeJsonAdapterFactory.of(TriggerTime::class.java, "type")
            .registerSubtype(TriggerTime.ElementRelative::class.java, "elementRelative")
            .registerSubtype(TriggerTime.VideoRelative.PlaybackPosition.Start::class.java, "videoStart")
            .registerSubtype(TriggerTime.VideoRelative.PlaybackPosition.Complete::class.java, "videoComplete")
    )
}
