/*
 * Support types for BillboardPlayer around the media3 Player: a state mapping, per-moment action
 * lists, a listener, a progress logger and view hooks. PlayerListener writes BillboardPlayer.state
 * from library callbacks, then completes the ready, playing or ended action groups and calls every
 * registered PlayerAction, which redraws its view's shutter. ProgressTracker posts to the main
 * looper and PendingLayoutTask posts to its view, so their run methods execute on the UI thread.
 */
package ir.tapsell.mediation.billboard.internal

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import ir.tapsell.mediation.billboard.internal.BillboardPlayer.Companion.updateProgressState
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.Time

/** The player's states: the library's four by their ref, and ready split into playing and paused. */
internal enum class PlayerState(val ref: Int) {
    IDLE(Player.STATE_IDLE),
    BUFFERING(Player.STATE_BUFFERING),
    READY(Player.STATE_READY),
    ENDED(Player.STATE_ENDED),
    /**
     * Refs 5 and 6 sit above the library's four state constants, so the lookup by ref in
     * onPlaybackStateChanged never returns either split state.
     */
    READY_PAUSED(5),
    READY_PLAYING(6),
}

/** The player commands asked about, by the library's constant. */
internal enum class PlayerCommand(val ref: Int) {
    SET_VIDEO_SURFACE(Player.COMMAND_SET_VIDEO_SURFACE),
    GET_TRACKS(Player.COMMAND_GET_TRACKS),
}

/** An action run each time playback reaches a position. */
internal data class PlayerTrigger(val time: Time, val action: () -> Unit)

/**
 * What a player does on its moments: the actions run once it is ready, playing and ended, and the
 * views it drives (their callbacks for video events, their actions on state changes).
 */
internal class PlayerConfig(
    val readyActions: List<() -> Unit> = emptyList(),
    val playingActions: List<() -> Unit> = emptyList(),
    val endedActions: List<() -> Unit> = emptyList(),
    val callbacks: MutableList<PlayerCallback> = mutableListOf(),
    val actions: MutableList<PlayerAction> = mutableListOf(),
)

/** Follows the library player: maps its states to the player's, completes their moments and tells the views. */
internal class PlayerListener(private val player: BillboardPlayer) : Player.Listener {
    /**
     * playWhenReady alone picks playing or paused here, even while the player is buffering or
     * idle; onPlaybackStateChanged keeps that split when READY arrives.
     */
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        player.state = if (playWhenReady) PlayerState.READY_PLAYING else PlayerState.READY_PAUSED
        changed()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        // A library state with no matching ref leaves the state and actions untouched.
        val newState = PlayerState.values().find { it.ref == playbackState } ?: return
        // Ready actions complete before the state is written, so they run even when a known
        // playing or paused state is kept. Coming back from BUFFERING, the old state is neither
        // split state, so it becomes READY_PLAYING when playWhenReady is true and plain READY
        // otherwise.
        if (newState == PlayerState.READY) player.onReadyActions.complete()
        // A plain READY does not override a known playing or paused state
        if (newState != PlayerState.READY ||
            (player.state != PlayerState.READY_PLAYING && player.state != PlayerState.READY_PAUSED)
        ) player.state = if (newState == PlayerState.READY && player.player.playWhenReady) PlayerState.READY_PLAYING else newState
        // Ended actions complete before changed() notifies the view actions.
        if (newState == PlayerState.ENDED) player.onEndedActions.complete()
        changed()
    }

    /**
     * Playing actions complete only when the state says playing and the library is really in
     * STATE_READY. Example: play sets READY_PLAYING, then BUFFERING overwrites it and nothing
     * completes. On READY the state becomes READY_PLAYING again because playWhenReady is true, and
     * only then do the playing actions complete.
     */
    private fun changed() {
        if (player.state == PlayerState.READY_PLAYING && player.player.playbackState == Player.STATE_READY) {
            player.onPlayingActions.complete()
        }
        player.config.actions.forEach { it(player.state) }
        // Progress state is updated only for playing, paused and ended. Idle and buffering changes
        // skip it.
        if (player.state in listOf(PlayerState.READY_PLAYING, PlayerState.READY_PAUSED, PlayerState.ENDED)) player.updateProgressState()
    }

    override fun onRenderedFirstFrame() = player.config.callbacks.forEach { it.onRenderedFirstFrame() }

    override fun onVideoSizeChanged(videoSize: VideoSize) = player.config.callbacks.forEach { it.onVideoSizeChanged() }
}

/** Logs the playback position every half second while the video plays. */
internal class ProgressTracker(private val player: BillboardPlayer) : Runnable {
    /**
     * The handler is bound to the main looper, so every run happens on the UI thread whichever
     * thread calls play.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Removing pending posts first keeps a single chain running, so calling play twice does not
     * double the half-second logging.
     */
    fun play() {
        handler.removeCallbacks(this)
        handler.post(this)
    }

    fun pause() = handler.removeCallbacks(this)

    /**
     * reset logs at once on the calling thread and schedules the next log only if the player is
     * still playing.
     */
    fun reset() {
        handler.removeCallbacks(this)
        run()
    }

    override fun run() {
        Tlog.debug(LogTags.tag, LogTags.component, "Video progress",
            "Position" to player.player.currentPosition, "Duration" to player.player.duration)
        // The chain stops by itself once the state leaves READY_PLAYING, so no pause call is
        // needed after the video ends.
        if (player.state == PlayerState.READY_PLAYING) handler.postDelayed(this, 500)
    }
}

/** A player view's reactions to video events: its aspect ratio follows the size, its shutter the first frame. */
internal class PlayerCallback(private val view: PlayerView) {
    fun onVideoSizeChanged() = view.updateAspectRatio()

    fun onRenderedFirstFrame() = view.updateShutter()
}

/** A player view's reaction to the player's state changes: its shutter. */
internal class PlayerAction(private val view: PlayerView) : (PlayerState) -> Unit {
    /**
     * Every state change redraws the shutter, whatever the new state is.
     */
    override fun invoke(state: PlayerState) = view.updateShutter()
}

/** Told of the aspect ratio of an AspectRatioFrameLayout. */
internal interface AspectRatioListener

/** An aspect ratio frame's redraw after a constrained measure, posted once however many measures ask. */
internal class PendingLayoutTask(private val view: View) : Runnable {
    /**
     * pending stays true from execute until run. Three measures before the next frame therefore
     * post one Runnable and cause one invalidate.
     */
    private var pending = false

    fun execute() {
        if (!pending) {
            pending = true
            view.post(this)
        }
    }

    override fun run() {
        // Clearing the flag before invalidating lets a later execute post again.
        pending = false
        view.invalidate()
    }
}
