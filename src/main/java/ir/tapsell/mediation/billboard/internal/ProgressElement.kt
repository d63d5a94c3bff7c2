/*
 * Defines a progress-indicator element that renders either a ShapeBackgroundView or a linear
 * ProgressView. The linear view subscribes, by ad id, to a relay of ProgressReport values kept in
 * a shared PlayerStore. Appearing and hiding only toggle the created view's visible flag. The
 * remaining lifecycle and constraint hooks do nothing.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.size.Size
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick
import ir.tapsell.mediation.core.utils.common.rx.PublishRelay
import ir.tapsell.mediation.core.utils.common.rx.justDo

internal class ProgressElement(
    tag: String,
    adId: String,
    size: Size,
    position: Position,
    visibility: Visibility,
    appearTime: TriggerTime,
    time: TriggerTime?,
    mandatory: Boolean,
    onClick: OnClick,

    val progressColor: Int,
    val trackColor: Int,
    val useCircularIndicator: Boolean,
    val horizontal: Boolean,
    val fill: Boolean,
) : Element(
    ElementType.Progress,
    tag,
    adId,
    size,
    position,
    visibility,
    appearTime,
    time,
    mandatory,
    onClick,
    listOf()
) {
    /**
     * Reuses the shared PlayerStore. The store, and the ElementFactory it is built with, are
     * created only when no instance exists yet.
     */
    private val progressNotifier: PlayerStore = PlayerStoreHolder.instance ?: run {
        PlayerStoreHolder.instance = PlayerStore(ElementFactoryHolder.instance ?: run {
            ElementFactoryHolder.instance = ElementFactory()
            ElementFactoryHolder.instance!!
        })
        PlayerStoreHolder.instance!!
    }

    override fun createView(context: Context): View {
        // Only the ProgressView branch subscribes to progress reports. The ShapeBackgroundView
        // gets its colour and orientation but receives no updates.
        return if (useCircularIndicator) {
            ShapeBackgroundView(context).apply {
                this.horizontal = this@ProgressElement.horizontal
                this.color = progressColor
            }
        } else {
            ProgressView(context).apply {
                this.horizontal = this@ProgressElement.horizontal
                this.progressColor = this@ProgressElement.progressColor
                this.trackColor = this@ProgressElement.trackColor
                this.fill = this@ProgressElement.fill
                this.min = 0f
                this.max = 100f

                // Relays are keyed by ad id and created on first use, so every linear progress
                // element of the same ad listens to the same relay.
                progressNotifier.relays.getOrPut(adId) {
                    PublishRelay<ProgressReport>()
                }.justDo(
                    ProgressUpdateAction(this)
                )
            }
        }
    }

    /**
     * Safe casts let whichever of the two view types was created be hidden, and do nothing if no
     * view exists.
     */
    override fun onHide() {
        (view as? ProgressView)?.visible = false
        (view as? ShapeBackgroundView)?.visible = false
    }

    override fun onDetach() {
    }

    override fun applyConstraints(context: Context, constraintSet: ConstraintSet) {

    }

    /**
     * The view is made visible and the callback runs straight away, with no animation or delay.
     */
    override fun onAppear(context: Context, onAppeared: AppearCallback) {
        (view as? ProgressView)?.visible = true
        (view as? ShapeBackgroundView)?.visible = true
        onAppeared.invoke()
    }

    override fun onStart() {

    }

    override fun onStop() {
    }
}
