/*
 * Holds the running state of a multi-page billboard ad shown inside a container frame, and moves
 * through its pages one draw at a time. Subclasses supply the create, prepare and finish hooks.
 * draw takes the next page from nextPage, paints and renders it into layout, attaches it,
 * schedules its completion and appearance, and then marks the ad active. When layout is null, the
 * background and attach steps are skipped, but the renderer still receives null.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import ir.tapsell.mediation.billboard.ad.state.IllegalAdStateException
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog

internal abstract class BillboardAd2(
    val ad: BillboardAd,
    val container: FrameLayout
) {
    /**
     * The lookup runs at construction, so a missing component makes the constructor throw before
     * any subclass code runs.
     */
    val component: BillboardComponent = TapsellInternals.getComponent(BillboardComponent::class.java)
        ?: throw TapsellException("Unable to find billboard component in onboard ad")

    /**
     * The cast assumes the component also implements BillboardComponentApi; if it does not, a
     * ClassCastException is thrown at construction.
     */
    val adDependencies: ElementFactory = (component as BillboardComponentApi).elementFactory

    /**
     * draw proceeds only from INITIATED and sets ACTIVE after it draws a page, so a second draw
     * throws while the state stays ACTIVE.
     */
    var state = AdState.INITIATED

    // Number of pages drawn so far; the current page is at pageIndex - 1
    var pageIndex = 0
    var layout: ConstraintLayout? = null

    abstract fun onCreate(adContext: Context)

    @Throws(TapsellException::class)
    abstract fun onPrepare(adContext: Context)

    abstract fun onFinish()

    /**
     * pageIndex counts pages already taken. At 0 this returns null; after the first nextPage it is
     * 1, which gives pages[0].
     */
    fun getCurrentPage() = if (pageIndex <= 0) null else ad.pages[pageIndex - 1]

    fun createLayout(): ConstraintLayout {
        return ConstraintLayout(container.context).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    @Throws(IllegalAdStateException::class)
    fun draw() {
        if (state != AdState.INITIATED) {
            throw IllegalAdStateException("Received draw call for a $state ad")
        }
        // An ad with no pages, or with all pages drawn, goes to onFinish, and the state stays
        // INITIATED.
        val next = nextPage()
        if (null == next) {
            Tlog.error(LogTags.tag, LogTags.subTag, "Received draw call but no page was found")
            onFinish()
        } else {
            layout?.setBackgroundColor(next.backgroundColor)
            next.pageRenderer.render(layout, next.elements)
            layout?.let { next.attachTo(it) }

            next.scheduleComplete()
            next.scheduleAppear()

            state = AdState.ACTIVE
        }
    }

    fun nextPage(): AdPage? {
        if (pageIndex >= ad.pages.size) return null
        // Postfix increment returns the page at the old index. With two pages, successive calls
        // give pages[0], then pages[1], then null.
        return ad.pages[pageIndex++]
    }

    fun logInvalidState(functionName: String) {
        Tlog.warn(
            LogTags.tag,
            LogTags.subTag,
            "Ad `$functionName` was called with an invalid state",
            "State" to state.name
        )
    }
}
