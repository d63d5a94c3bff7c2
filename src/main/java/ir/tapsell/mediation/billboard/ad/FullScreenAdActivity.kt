/*
 * Shows a full-screen onboard ad in its own activity, finding the ad by an ID string taken from
 * the intent extras or the saved state. onCreate injects dependencies, looks the ad up, moves its
 * view in as content and draws it; on any failure the activity finishes itself. Later lifecycle
 * events are forwarded by ad ID: pause and resume go to the state holder's subjects, back presses
 * to the back-button callbacks, and configuration changes to the orientation notifier. The ID is
 * saved again so a recreated activity finds the same ad.
 */
package ir.tapsell.mediation.billboard.ad

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import ir.tapsell.mediation.LogTag
import ir.tapsell.mediation.billboard.internal.ActivityFinishTask
import ir.tapsell.mediation.billboard.internal.AdLookupTask
import ir.tapsell.mediation.billboard.internal.AdStateHolder
import ir.tapsell.mediation.billboard.internal.BackButtonClickNotifier
import ir.tapsell.mediation.billboard.internal.BillboardComponent
import ir.tapsell.mediation.billboard.internal.EventHandler
import ir.tapsell.mediation.billboard.internal.LogTags
import ir.tapsell.mediation.billboard.internal.OnboardAd
import ir.tapsell.mediation.billboard.internal.OnboardAdsHolder
import ir.tapsell.mediation.billboard.internal.WindowInsetsHelper
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.TapsellInternals
import ir.tapsell.mediation.core.internal.cpuExecutor
import ir.tapsell.mediation.core.internal.log.Tlog

public class FullScreenAdActivity : Activity() {
    internal lateinit var onboardAdsHolder: OnboardAdsHolder
    public lateinit var stateHolder: AdStateHolder
    public lateinit var backButtonClickNotifier: BackButtonClickNotifier
    internal lateinit var orientationChangeNotifier: EventHandler

    private var currentAd: OnboardAd? = null


    public override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the window is created full screen with no
        // title bar.
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        super.onCreate(savedInstanceState)
        try {
            // Injects the lateinit dependencies of this activity
            TapsellInternals.getComponent(BillboardComponent::class.java)?.inject(this)
                ?: throw TapsellException("Unable to get billboard component in ad activity")

            // Intent extras win whenever they are present; the saved bundle is used only when the
            // intent carries no extras.
            val savedInstance = if (intent == null || intent.extras == null) savedInstanceState else intent.extras
            val ad = loadAd(savedInstance)
            if (ad == null) {
                finishAd()
                return
            }
            ad.activity = this
            registerBackCallback()
            // attach to the activity
            (ad.container.parent as? ViewGroup)?.removeView(ad.container)
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsHelper.adjust(ad.container)
            }
            this.setContentView(ad.container)
            ad.draw()
            // Stored last, so lifecycle callbacks that fire after a failed setup find no ad and
            // only log.
            currentAd = ad
        } catch (e: Exception) {
            // Any exception, including the TapsellException for a missing component above, is
            // logged and closes the activity.
            Tlog.error(
                LogTags.TAG,
                LogTag.T_SHOW,
                LogTags.SUBTAG,
                "Unknown error occurred in fullscreen ad activity creation",
                e,
            )
            finishAd()
        }
    }


    public override fun onDestroy() {
        super.onDestroy()
        // If the activity is simply been recreated, do not remove ad from holder
        if (!isChangingConfigurations) {
            currentAd?.let {
                stateHolder.clear(it.info.id)
            }
        }
    }

    /**
     * super is not called, so back does not close the activity by itself; it only runs the
     * callbacks registered for this ad's ID.
     */
    override fun onBackPressed() {
        currentAd?.let {
            val ad = it
            backButtonClickNotifier[ad.info.id]?.forEach { callback ->
                callback()
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        currentAd?.let { ad ->
            if (ad.activity == null) {
                Tlog.trace(LogTags.TAG, LogTag.T_SHOW, "Triggering ad resume")
                stateHolder.resumeSubject.accept(ad.info.id)
                ad.activity = this
            }
        } ?: run {
            Tlog.error(
                LogTags.TAG,
                LogTags.SUBTAG,
                "Cannot trigger ad resume due to missing ad info.",
            )
        }
    }

    public override fun onPause() {
        super.onPause()
        currentAd?.let {
            it.activity = null
        }

        currentAd?.let { ad ->
            Tlog.trace(LogTags.TAG, LogTag.T_SHOW, "Triggering ad pause")
            stateHolder.pauseSubject.accept(ad.info.id)
        } ?: run {
            Tlog.error(
                LogTags.TAG,
                LogTags.SUBTAG,
                "Cannot trigger ad resume due to missing ad info.",
            )
        }
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        currentAd?.also {
            orientationChangeNotifier[it.info.id]?.invoke()
        } ?: run {
            Tlog.error(
                LogTags.TAG,
                LogTags.SUBTAG,
                "Config change was called while no ad info was available.",
            )
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // This is the key loadAd reads, which lets a recreated activity pick up the same ad.
        currentAd?.let { outState.putString("fullscreen-ad-id", it.info.id) }
            ?: run {
                Tlog.error(
                    LogTags.TAG,
                    LogTags.SUBTAG,
                    "Saved instance was called while no ad info was available.",
                )
            }
        super.onSaveInstanceState(outState)
    }

    public fun loadAd(savedInstance: Bundle?): OnboardAd? {
        // With no ID at all, a finish task is queued on the CPU executor and the null return makes
        // onCreate finish the activity.
        val adId = savedInstance?.getString("fullscreen-ad-id") ?: run {
            cpuExecutor(ActivityFinishTask.instance)
            return null
        }
        // An unknown ID, or an entry that is not an OnboardAd, queues a lookup task for that ID
        // and also returns null.
        return (onboardAdsHolder[adId] as? OnboardAd) ?: run {
            cpuExecutor(AdLookupTask(adId))
            null
        }
    }

    public fun registerBackCallback() {
        // On API 33 and later back events go through this dispatcher, so the same callback loop as
        // onBackPressed is registered with it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val dispatcher = onBackInvokedDispatcher
            dispatcher.registerOnBackInvokedCallback(1000) {
                currentAd?.let {
                    val ad = it
                    backButtonClickNotifier[ad.info.id]?.forEach { callback ->
                        callback()
                    }
                }
            }
        }
    }

    public fun finishAd() {
        finishAfterTransition()
    }
}
