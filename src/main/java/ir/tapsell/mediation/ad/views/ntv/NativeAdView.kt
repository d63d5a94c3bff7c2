/*
 * Groups the widgets of a native ad layout and rejects any widget that is not nested somewhere
 * below a given container. The Builder is created with the container, and each optional widget is
 * added through a chained with* call that first walks up the widget's parents and throws
 * TapsellException if it never reaches the container. build() then copies whatever the builder
 * holds into a read-only NativeAdView, and any widget never supplied stays null.
 */
package ir.tapsell.mediation.ad.views.ntv

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import ir.tapsell.mediation.core.internal.TapsellException

/**
 * The constructor is private, so instances come only from Builder.build(); each field keeps the
 * value the builder held at that moment, and later with* calls on the same builder do not change
 * an already built view.
 */
class NativeAdView private constructor(builder: Builder) {

    val container = builder.container
    val sponsoredView = builder.sponsoredView
    val ctaButtonView = builder.ctaButtonView
    val titleView = builder.titleView
    val logoView = builder.logoView
    val descriptionView = builder.descriptionView
    val mediaView = builder.mediaView

    class Builder(val container: NativeAdViewContainer) {
        var sponsoredView: TextView? = null
            private set
        var ctaButtonView: Button? = null
            private set
        var descriptionView: TextView? = null
            private set
        var logoView: ImageView? = null
            private set
        var titleView: TextView? = null
            private set
        var mediaView: FrameLayout? = null
            private set

        /**
         * Recurses one level per call: a TextView inside a LinearLayout inside the container
         * passes on the second step, while a detached view, whose parent is null or not a
         * ViewGroup, ends in the exception.
         */
        private fun checkParentView(view: View) {
            if (container == view.parent) {
                return
            } else {
                (view?.parent as? ViewGroup)?.let {
                    checkParentView(it)
                } ?: run {
                    throw TapsellException("Illegal view was provided. All native view widgets must be inside the provided 'NativeAdViewContainer'")
                }
            }
        }

        /**
         * The check runs before f(), so a rejected view never replaces an earlier one; returning
         * this allows chaining.
         */
        private fun applyWithParentCheck(view: View, f: () -> Unit): Builder {
            checkParentView(view)
            f()
            return this
        }

        fun withSponsored(view: TextView) = applyWithParentCheck(view) {
            sponsoredView = view
        }

        fun withCtaButton(view: Button) = applyWithParentCheck(view) {
            ctaButtonView = view
        }

        fun withDescription(view: TextView) = applyWithParentCheck(view) {
            descriptionView = view
        }

        fun withLogo(view: ImageView) = applyWithParentCheck(view) {
            logoView = view
        }

        fun withTitle(view: TextView) = applyWithParentCheck(view) {
            titleView = view
        }
        fun withMedia(view: FrameLayout) = applyWithParentCheck(view) {
            mediaView = view
        }

        fun build() = NativeAdView(this)
    }
}
