package ir.tapsell.mediation.ad.views.banner

import android.app.Activity
import android.widget.FrameLayout

/**
 * The view a banner ad is shown in, laid over the activity's content.
 */
class BannerContainer(activity: Activity) : FrameLayout(activity)
