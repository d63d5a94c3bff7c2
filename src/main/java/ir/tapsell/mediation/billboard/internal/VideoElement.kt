/*
 * Video billboard element that plays a URL in a PlayerView once the element appears. Construction
 * injects the element's dependencies, schedules a WebViewInitTask on the UI executor and
 * subscribes to updates for adId. createView must run before show, because every player call
 * reaches the BillboardPlayer through the view. Without that view those calls do nothing, and show
 * reports an error instead.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import ir.tapsell.mediation.billboard.ad.draw.Placeholder
import ir.tapsell.mediation.billboard.ad.draw.animation.AnimationRunner
import ir.tapsell.mediation.billboard.ad.draw.position.Position
import ir.tapsell.mediation.billboard.ad.draw.size.MediaSize
import ir.tapsell.mediation.billboard.ad.draw.timing.TriggerTime
import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility
import ir.tapsell.mediation.billboard.ad.element.OnClick
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.uiExecutor
import ir.tapsell.mediation.core.utils.common.LifecycleState

internal class VideoElement(
    tag: String,
    adId: String,
    position: Position,
    appearTime: TriggerTime,
    visibility: Visibility,
    time: TriggerTime?,
    mandatory: Boolean,
    onClick: OnClick,
    appearAnimations: List<Animation>,
    override val size: MediaSize,
    private val videoUrl: String,
    private val placeholder: Placeholder?,
    private val shutterBackgroundColor: Int,
    private val keepShutterOnVideoRender: Boolean,
    private val keepContentOnPlayerReset: Boolean,
) : Element(
    ElementType.Video,
    tag,
    adId,
    size,
    position,
    visibility,
    appearTime,
    time,
    mandatory,
    onClick,
    appearAnimations,
) {
    /**
     * Marked complete at the end of createView, after the player and its listener are in place.
     */
    private val lifecycleState = LifecycleState()

    lateinit var playerStore: PlayerStore
    lateinit var mutationNotifier: MutationNotifier

    init {
        val elementComponent = component as ElementComponent
        elementComponent.inject(this)

        val store = elementComponent.preferenceStore()
        uiExecutor(WebViewInitTask(store, this))

        // The listener is keyed by adId, so updates for this ad reach this element.
        mutationNotifier.observe(id = adId, listener = ElementUpdateListener(this))
    }

    /**
     * Only the resize mode changes and constraintSet is left untouched. For example, in landscape
     * the resizeMode of size.landscapeScale is used.
     */
    override fun applyConstraints(context: Context, constraintSet: ConstraintSet) {
        (view as? PlayerView)?.resizeMode =
            (if (ScreenOrientation.isLandscape(context)) size.landscapeScale else size.portraitScale).resizeMode
    }

    override fun createView(context: Context): View {
        val view = PlayerView(context).apply {
            // Only the last two lists are filled, with a PauseAction and a PlayAction bound to
            // this element. The seven lists before them stay empty.
            val config = BillboardConfig(
                arrayListOf(),
                arrayListOf(),
                arrayListOf(),
                arrayListOf(),
                arrayListOf(),
                arrayListOf(),
                arrayListOf(),
                arrayListOf(PauseAction(this@VideoElement)),
                arrayListOf(PlayAction(this@VideoElement)),
            )

            player = BillboardPlayer(
                context = context,
                config = config,
                listeners = arrayListOf()
            )

            this.keepContentOnPlayerReset = this@VideoElement.keepContentOnPlayerReset
            this.keepShutterOnVideoRender = this@VideoElement.keepShutterOnVideoRender
            this.shutterBackgroundColor = this@VideoElement.shutterBackgroundColor

            placeholder?.let { PlaceholderDrawer.draw(this, it) }

            // Attach Listener
            player?.addListener(PlayerViewCallback(this))
        }

        lifecycleState.complete()
        return view
    }

    override fun onHide() {
        // Hiding stops playback rather than pausing it.
        getPlayer()?.stop()
    }

    override fun pause() {
        val player = getPlayer() ?: return
        // Only a video that is currently playing gets paused
        if (player.state == PlayerState.READY_PLAYING) {
            player.pause()
        }
    }

    override fun onDetach() {
        getPlayer()?.resume()
    }

    /**
     * Returns null until createView has set a PlayerView as view, or while that view has no
     * player.
     */
    fun getPlayer(): BillboardPlayer? {
        return (view as? PlayerView)?.player
    }

    override fun show(context: Context, onAppeared: AppearCallback) {
        // Without a player the error goes to onError, and onAppeared is never invoked.
        val player = getPlayer() ?: return onError(
            error = TapsellException("Player not created on appear call.")
        )

        player.run {
            play(videoUrl)
        }

        // onAppeared is invoked right after play is called, before the appear animation starts.
        onAppeared.invoke()

        // If view is null, the lambda's return exits show through onError, so the animation runs
        // only on a non-null view.
        requireNotNull(view) {
            return onError(TapsellException("Player not created on appear call."))
        }.run {
            AnimationRunner.run(this, animation)
        }
    }

    override fun release() {
        getPlayer()?.release()
    }
}
