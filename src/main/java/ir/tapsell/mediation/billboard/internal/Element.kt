/*
 * Abstract base for one ad element identified by ad id and tag; subclasses supply the view,
 * layout, appear animation and the show, hide, detach and destroy hooks. It tracks an appearance
 * state and a lifecycle state, and the setters publish the element's tag to a consumer looked up
 * by ad id on one shared ElementCallbacks, chosen by the new state. Clicks and appearing are gated
 * by both states. A show failure either fails the whole ad through the manager or hides and
 * destroys just this element.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.size.Size
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.ElementClickHandler
import ir.tapsell.mediation.billboard.ad.element.OnClick
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.utils.common.fetchOrCreate

import java.util.Objects

internal abstract class Element(
    val type: ElementType,
    val tag: String,
    val adId: String,
    private val size: Size,
    val position: Position,
    val visibility: Visibility,
    val appearTime: TriggerTime,
    val hideTime: TriggerTime?,
    val mandatory: Boolean,
    val onClick: OnClick,
    val animation: List<*>,
    ) {
    val tagId = ElementUtils.tagId(tag)
    /**
     * Construction throws TapsellException when no billboard component is registered; the manager
     * field casts it to BillboardComponentImpl, so another implementation would throw
     * ClassCastException.
     */
    private val component = TapsellInternals.getComponent(BillboardComponent::class.java)
        ?: throw TapsellException("Unable to get billboard component in element class")
    /**
     * Reuses the shared ElementCallbacks or creates it over the shared ElementManager, creating
     * that too if needed, and stores it so every later element reports to the same callbacks.
     */
    private val stateNotifier: ElementCallbacks = ElementCallbacksHolder.instance ?: run {
        if (ElementManagerHolder.instance == null)
            ElementManagerHolder.instance = ElementManager()
        ElementCallbacks(ElementManagerHolder.instance!!).also { ElementCallbacksHolder.instance = it }
    }
    var view: View? = null
    val manager: ElementManager = (component as BillboardComponentImpl).getElementManager()
    val clickHandler: ElementClickHandler = ElementClickHandlerProvider.provide()
    /**
     * These start values are assigned directly, so no callback fires for them, and a new element
     * can appear at once.
     */
    private var appearanceState: AppearanceState = AppearanceState.DISAPPEARED
    private var lifecycleState: ElementState = ElementState.ACTIVE

    /**
     * Equality uses only ad id and tag, so two elements with the same tag in one ad are equal
     * whatever their type or layout; hashCode hashes the same pair to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Element)
            return (this.adId == other.adId && this.tag == other.tag)
        return false
    }

    override fun hashCode(): Int {
        return Objects.hash(adId, tag)
    }

    fun setAppearanceState(newState: AppearanceState) {
        appearanceState = newState
        Tlog.trace(
            LogTags.ELEMENT_TAG, LogTags.ELEMENT_SUB_TAG, "Element new appearance state received.",
            "ElementTag" to this.tag,
            "State" to newState.name
        )

        // Only APPEARED and DISAPPEARED are published; any other state is stored and logged only.
        when (newState) {
            AppearanceState.APPEARED ->
                stateNotifier.appeared.fetchOrCreate(adId).accept(this.tag)
            AppearanceState.DISAPPEARED ->
                stateNotifier.disappeared.fetchOrCreate(adId).accept(this.tag)
            else -> {
                // Do nothing.
            }
        }
    }

    /**
     * Runs once, and a second call only logs. onDestroy runs before DESTROYED is published, then
     * the view is set to GONE and released.
     */
    fun destroy() {
        if (lifecycleState != ElementState.DESTROYED) {
            onDestroy()
            setLifecycleState(ElementState.DESTROYED)
            view?.visibility = View.GONE
            view = null
        } else
            logInvalidState("Destroy")
    }

    /**
     * Needs APPEARED plus the visibility flag for the current orientation, e.g. an appeared
     * element with portrait true and landscape false is showable only in portrait.
     */
    fun isShowable(context: Context): Boolean {
        return appearanceState == AppearanceState.APPEARED
                && when {
                    ElementUtils.isLandscape(context) -> visibility.landscape
                    else -> visibility.portrait
                }
    }

    open fun getSize(): Size {
        return size
    }

    /**
     * Does nothing while view is null. Showability is checked at click time, so a click on a
     * hidden element is logged as an error instead of acting.
     */
    open fun bindClickListener(context: Context) {
        view?.setOnClickListener {
            if (!isShowable(context))
                Tlog.error(
                    LogTags.ELEMENT_TAG, LogTags.ELEMENT_SUB_TAG,
                    "Element click was invoked while in `Disappeared` state.",
                    "Tag" to this.tag,
                    "AppearanceState" to appearanceState,
                    "Visibility" to visibility
                )
            else
                performClick(context)
        }
    }

    /**
     * Paused or destroyed elements ignore the click silently; a direct call skips the showability
     * check the click listener makes.
     */
    fun performClick(context: Context) {
        if (lifecycleState == ElementState.ACTIVE)
            clickHandler.handle(context, adId, tag, onClick)
    }

    fun setLifecycleState(newState: ElementState) {
        lifecycleState = newState
        Tlog.trace(
            LogTags.ELEMENT_TAG, LogTags.ELEMENT_SUB_TAG, "Element new state received.",
            "ElementTag" to this.tag,
            "State" to newState.name
        )

        when (newState) {
            ElementState.ACTIVE ->
                stateNotifier.active.fetchOrCreate(adId).accept(this.tag)
            // Both paused states reach the same consumer, so listeners can't tell them apart.
            ElementState.PAUSED, ElementState.ONSCREEN_PAUSED ->
                stateNotifier.paused.fetchOrCreate(adId).accept(this.tag)
            ElementState.DESTROYED ->
                stateNotifier.destroyed.fetchOrCreate(adId).accept(this.tag)
            else -> {
                // Do nothing.
            }
        }
    }

    /**
     * Only an ACTIVE, DISAPPEARED element starts the animation; an already appeared one is ignored
     * without a log, while any non-active one logs a warning.
     */
    fun appear(context: Context) {
        if (lifecycleState == ElementState.ACTIVE) {
            if (appearanceState == AppearanceState.DISAPPEARED) {
                Tlog.trace(
                    LogTags.ELEMENT_TAG, LogTags.ELEMENT_SUB_TAG, "Appearing element.",
                    "Tag" to this.tag,
                    "ViewExists" to (this.view != null)
                )
                animateAppear(context, AppearCallback(this, context))
            }
        } else
            logInvalidState("Appear")
    }

    fun onShowFailure(error: TapsellException) {
        stateNotifier.showFailure.fetchOrCreate(adId).accept(this.tag)

        // A mandatory element fails the whole ad through the manager's showFailureHandler and
        // keeps its own state. An optional one publishes DISAPPEARED before destroy publishes
        // DESTROYED.
        if (mandatory) {
            Tlog.error(
                LogTags.ELEMENT_TAG, LogTags.ELEMENT_SUB_TAG,
                "Mandatory element show failure was called. Ad will be dismissed.",
                error,
                "Tag" to tag
            )
            val message = "Mandatory element failed to be shown. ${error.message}"
            Tlog.trace(LogTags.ELEMENT_TAG, LogTag.T_SHOW, "Triggering ad show failure")
            manager.showFailureHandler.accept(ShowFailure(this.adId, message))
        } else {
            Tlog.warn(
                LogTags.ELEMENT_TAG, LogTags.ELEMENT_SUB_TAG,
                "Element show failure was invoked. The element will be destroyed."
            )
            setAppearanceState(AppearanceState.DISAPPEARED)
            destroy()
        }
    }

    protected abstract fun onDestroy()

    protected abstract fun onShow()

    protected abstract fun onHide()

    protected abstract fun onDetach()

    abstract fun applyLayout(context: Context, layout: ConstraintSet)

    protected abstract fun animateAppear(context: Context, callback: AppearCallback)

    protected abstract fun createView(context: Context): View

    private fun logInvalidState(action: String) {
        Tlog.warn(
            LogTags.ELEMENT_TAG, LogTags.ELEMENT_SUB_TAG,
            "Invalid element state was found when $action method was invoked.",
            "AppearanceState" to appearanceState.name,
            "LifecycleState" to lifecycleState.name,
            "Type" to type.name,
            "Tag" to tag
        )
    }
}
