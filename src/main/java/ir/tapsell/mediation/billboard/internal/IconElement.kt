/*
 * Describes an icon element of a billboard ad. Constructor values pass to Element as
 * ElementType.Icon, and the icon-specific values drive the ImageView built in createView. On
 * construction it injects its dependencies and registers an IconMutationListener for its adId. The
 * show, hide, pause and detach hooks have empty bodies here.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import ir.tapsell.mediation.billboard.ad.draw.animation.AnimationRunner
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.shape.Shape
import ir.tapsell.mediation.billboard.ad.draw.size.Size
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick

internal class IconElement(
    tag: String, adId: String,
    size: Size,
    position: Position,
    visibility: Visibility,
    appearTime: TriggerTime,
    time: TriggerTime?,
    mandatory: Boolean,
    onClick: OnClick,
    appearAnimations: List<ir.tapsell.mediation.billboard.ad.draw.animation.Animation>,
    val iconName: String,
    val label: String?,
    val iconColor: Int,
    val backgroundColor: Int,
    val shape: Shape?
) : Element(
    ElementType.Icon,
    tag,
    adId,
    size,
    position,
    visibility,
    appearTime,
    time,
    mandatory,
    onClick,
    appearAnimations
) {

    lateinit var mutationNotifier: MutationNotifier

    /**
     * Injection must run before observe, since reading the lateinit mutationNotifier before it is
     * set throws UninitializedPropertyAccessException.
     */
    init {
        (component as BillboardHandlers).inject(this)
        mutationNotifier.observe(adId, IconMutationListener(this))
    }

    override fun applyConstraints(context: Context, constraintSet: ConstraintSet) {

        // Only raises the elevation to 24 pixels; nothing happens while view is still null.
        view?.elevation = 24.toFloat()
    }

    override fun createView(context: Context): View {
        return ImageView(context).apply {
            setColorFilter(iconColor)
            setImageDrawable(
                IconLoader.loadIcon(
                    context,
                    iconName
                )
            )
            setBackgroundColor(backgroundColor)
            // Clipping to the shape outline happens only when shape is non-null; otherwise the
            // background fills the view's rectangular bounds.
            shape?.let {
                outlineProvider = ShapeOutlineProvider(it, this)
                clipToOutline = true
            }
        }
    }

    override fun appear(context: Context, onAppeared: () -> Unit) {
        // The appearance callback runs before the animation starts, not after it finishes.
        onAppeared()
        view?.let { AnimationRunner.run(it, animation) }
    }

    override fun onShow() {

    }

    override fun onHide() {

    }

    override fun onPause() {

    }

    override fun onDetach() {

    }

    var enabled: Boolean = false
}
