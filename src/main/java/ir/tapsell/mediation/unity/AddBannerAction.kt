/*
 * Places a banner container on an activity and starts loading an ad into it. When invoked, the
 * integer position is matched to a BannerPosition and turned into a Gravity. The container is then
 * added over the activity's content at that spot. A BannerLoadTask holding the container,
 * activity, placement id and mediator component is then passed to cpuExecutor.
 */
package ir.tapsell.mediation.unity

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import ir.tapsell.mediation.ad.views.banner.BannerContainer
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.di.MediatorComponent

class AddBannerAction(
    private val activity: Activity,
    private val position: Int,
    private val mediatorComponent: MediatorComponent,
    private val placementId: String
) : () -> Unit {

    override fun invoke() {
        val container = BannerContainer(activity)
        // An integer with no matching BannerPosition throws TapsellException before any view is
        // added.
        val bannerPosition = BannerPosition.values()
            .find { it.value == position }
            ?: throw TapsellException("Invalid value was received for banner position integer: $position")
        val gravity: Int =
            when (bannerPosition) {
                BannerPosition.Top -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                BannerPosition.Bottom -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                BannerPosition.TopLeft -> Gravity.TOP or Gravity.LEFT
                BannerPosition.TopRight -> Gravity.TOP or Gravity.RIGHT
                BannerPosition.BottomLeft -> Gravity.BOTTOM or Gravity.LEFT
                BannerPosition.BottomRight -> Gravity.BOTTOM or Gravity.RIGHT
            }
        // The container is attached before the load task is queued, so the task gets a view that
        // is already on screen.
        activity.addContentView(
            container, FrameLayout.LayoutParams(
                WRAP_CONTENT,
                WRAP_CONTENT,
                gravity
            )
        )
        cpuExecutor(
            BannerLoadTask(
                mediatorComponent = mediatorComponent,
                placementId = placementId,
                bannerContainer = container,
                activity = activity
            )
        )
    }
}
