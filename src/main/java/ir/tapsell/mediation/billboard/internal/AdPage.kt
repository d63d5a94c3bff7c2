/*
 * Models one page of a billboard ad and schedules its timed behaviour through a TimingController,
 * with every entry keyed by adId. Completion and appear events are tagged with
 * PageTimingGroup.kind, and layout pause and dismiss callbacks with LayoutTimingGroup.kind. Pause
 * callbacks move ACTIVE elements to ONSCREEN_PAUSED and apply the pause layout; dismiss callbacks
 * bring them back and hide the layout's own elements. Dependencies are resolved from the billboard
 * component and holders during construction, so construction fails with TapsellException if that
 * component is not registered.
 */
package ir.tapsell.mediation.billboard.internal

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ir.tapsell.mediation.billboard.ad.draw.timing.TimingController
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.log.Tlog
import java.util.Objects

internal class AdPage(
    val tag: String,
    val adId: String,
    val elements: ArrayList<Element>,
    val order: Int,
    val appearTime: TriggerTime?,
    val layout: Layout?,
    private val completeTime: TriggerTime
) {
    private val eventTracker: AdStateNotifier
    private val triggerScheduler: TimingController
    private val pageRenderer: ElementRenderer
    private val layoutController: LayoutController

    /**
     * Resolved once per page: the notifier comes from the component cast to BillboardHandlers, and
     * the scheduler, renderer and layout controller come from their provider and holders.
     */
    init {
        val component = TapsellInternals.getComponent(BillboardComponent::class.java)
            ?: throw TapsellException("Unable to find billboard component in ad page")
        triggerScheduler = TimingControllerProvider.get()
        eventTracker = (component as BillboardHandlers).adStateNotifier()
        pageRenderer = ElementRendererHolder.get()
        layoutController = LayoutControllerHolder.get()
    }

    /**
     * Set only by the completion callback scheduled in scheduleComplete; it stays false until that
     * callback fires.
     */
    var completed = false
        private set

    /**
     * Identity is adId plus tag, so pages with equal tags in different ads are not equal; hashCode
     * hashes the same pair to stay consistent with equals.
     */
    override fun equals(other: Any?): Boolean {
        return other is AdPage && adId == other.adId && tag == other.tag
    }

    override fun hashCode(): Int {
        return Objects.hash(adId, tag)
    }

    /**
     * Destroys the page elements and, when a layout exists, its elements too, then drops the
     * controller's reference to the layout view.
     */
    fun destroy() {
        elements.forEach(Element::destroy)
        layout?.elements?.forEach(Element::destroy)
        layoutController.layoutView = null
    }

    fun scheduleComplete() {

        triggerScheduler.schedule(
            completeTime,
            adId,
            PageTimingGroup.kind
        ) {
            Tlog.debug(
                LogTags.billboard,
                LogTags.page,
                "Ad page was completed.",
                "Tag" to tag
            )
            completed = true
        }
    }

    fun scheduleAppear() {
        // A null appearTime means no appear event is scheduled for this page.
        val appearTime = appearTime
        if (appearTime != null) {
            triggerScheduler.schedule(
                appearTime,
                adId,
                PageTimingGroup.kind
            ) {
                eventTracker.onAppear(adId)
            }
        }
    }

    fun scheduleLayout(rootLayout: ConstraintLayout) {
        // Each entry in pauseTimes and in dismissTime gets its own callback; for example, two
        // pause times and one dismiss time register three callbacks.
        layout?.let { layout1 ->
            val appearTimes = layout1.pauseTimes
            for (appearTime in appearTimes) {
                triggerScheduler.schedule(
                    appearTime,
                    adId,
                    LayoutTimingGroup.kind
                ) {
                    eventTracker.onPause(adId)
                    // Elements in any other state are only logged and left untouched, so a
                    // repeated pause does not pause already paused elements again.
                    elements.forEach { element ->
                        if (element.lifecycleState == ElementState.ACTIVE) {
                            element.onPause()
                            element.transitionTo(ElementState.ONSCREEN_PAUSED)
                        } else {
                            element.logState("PauseOnscreen")
                        }
                    }
                    layoutController.applyPause(layout1, rootLayout)
                }
            }

            val dismissTimes = layout1.dismissTime
            for (dismissTime in dismissTimes) {
                triggerScheduler.schedule(
                    dismissTime,
                    adId,
                    LayoutTimingGroup.kind
                ) {
                    eventTracker.onResume(adId)
                    // Reverses the pause: only ONSCREEN_PAUSED elements return to ACTIVE, via
                    // onResume.
                    elements.forEach { element ->
                        if (element.lifecycleState == ElementState.ONSCREEN_PAUSED) {
                            element.onResume()
                            element.transitionTo(ElementState.ACTIVE)
                        } else {
                            element.logState("ResumeOnscreen")
                        }
                    }

                    // Only layout elements that are ACTIVE and currently APPEARED are hidden:
                    // onHide runs, appearance becomes DISAPPEARED, and the view turns INVISIBLE
                    // rather than GONE.
                    layout1.elements.forEach { element ->
                        if (element.lifecycleState == ElementState.ACTIVE) {
                            if (element.appearanceState == AppearanceState.APPEARED) {
                                element.onHide()
                                element.setAppearance(AppearanceState.DISAPPEARED)
                                element.view?.visibility = View.INVISIBLE
                            }
                        } else {
                            element.logState("Disappear")
                        }
                    }
                    layoutController.layoutView?.visibility = View.INVISIBLE
                }
            }
        }
    }
}
