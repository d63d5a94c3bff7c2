/*
 * Wraps an ExoPlayer that renders only video and audio, turning its callbacks into a PlaybackState
 * and passing them to the caller's VideoListeners. Construction builds the player, sends the
 * caller's position triggers as player messages, then attaches the media3 listener and subscribes
 * the progress listeners, in that order. Each play-when-ready or playback-state change first
 * updates the shared state field and then calls updateProgress, which starts, pauses or stops a
 * repeating progress task held by the lazily created ProgressEntry. Reaching READY also sends
 * quarter, half and three-quarter position messages computed from the duration read at that
 * moment.
 */
package ir.tapsell.mediation.billboard.utils.media

import android.content.Context
import android.os.Looper
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import ir.tapsell.mediation.core.internal.TapsellException
import ir.tapsell.mediation.core.internal.development
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.LifecycleState
import ir.tapsell.mediation.core.utils.common.Time
import ir.tapsell.mediation.core.utils.common.millis
import ir.tapsell.mediation.core.utils.common.now
import ir.tapsell.mediation.core.utils.common.seconds
import ir.tapsell.mediation.billboard.BillboardLogTag
import ir.tapsell.mediation.billboard.HalfProgressAction
import ir.tapsell.mediation.billboard.QuarterProgressAction
import ir.tapsell.mediation.billboard.ThreeQuarterProgressAction

/**
 * Owns the ExoPlayer for its whole life: with releaseOnEnd true it releases the player itself on
 * ENDED, otherwise the owner has to call release.
 */
internal class Player(
    private val context: Context,
    private val listeners: VideoListeners,
    triggers: List<PositionTrigger>,
    private val releaseOnEnd: Boolean
) {
    /**
     * Starts at IDLE and is assigned only inside the listener callbacks; updateProgress and
     * isReady in the companion read it through the Player reference.
     */
    private var state = PlaybackState.IDLE
    private val quarterLifecycle = LifecycleState()
    private val completionLifecycle = LifecycleState()
    private val stateLifecycle = LifecycleState()
    /**
     * The renderers factory returns only a video and an audio renderer, so the text and metadata
     * outputs it is handed are never used.
     */
    private val exoPlayer: ExoPlayer = ExoPlayer.Builder(context)
        .setRenderersFactory(
            RenderersFactory { eventHandler, videoRendererEventListener, audioRendererEventListener, textRendererOutput, metadataRendererOutput ->
                arrayOf(
                    MediaCodecVideoRenderer(
                        context,
                        MediaCodecSelector.DEFAULT,
                        0L,
                        eventHandler,
                        videoRendererEventListener,
                        0
                    ),
                    MediaCodecAudioRenderer(
                        context,
                        MediaCodecSelector.DEFAULT,
                        eventHandler,
                        audioRendererEventListener
                    )
                )
            }
        )
        .setMediaSourceFactory(DefaultMediaSourceFactory(context))
        .build()
        .apply {
            // EventLogger is added only when development() is true, and it logs the player's
            // events as they happen.
            if (development()) {
                addAnalyticsListener(EventLogger())
            }
            // Runs inside apply, so the caller's triggers are sent on the new player before
            // attachListener registers any callback.
            scheduleTriggers(this, triggers)
        }

    private var volume: Float? = null
    /**
     * Built on first access from updateProgress; the initializer gets this Player, so the entry
     * exists only after a state change has reached updateProgress.
     */
    private val progressTracker: Lazy<ProgressEntry> = lazy(
        ProgressEntryInitializer(
            reference = this
        )
    )

    /**
     * Safe ordering relies on property initialization above: exoPlayer and the lifecycles exist
     * before the listener is attached.
     */
    init {
        attachListener()
        subscribeListeners()
    }

    /**
     * Converts the enum to its media3 int before asking the player, so only commands listed in
     * Command can be checked.
     */
    fun isCommandAvailable(command: Command) =
        exoPlayer.isCommandAvailable(command.ref)

    /** Frees the player and its codecs, for an owner done with it before the end or without releaseOnEnd. */
    fun release() = exoPlayer.release()

    class PlaybackException(
        exception: androidx.media3.common.PlaybackException,
    ) : TapsellException(message = "Exception was received in video playback", cause = exception)

    data class Position(
        val position: Long,
        val duration: Long,
    ) {
        // Integer arithmetic truncates: position 15000 and duration 60000 give progress 25 and
        // remainingTime seconds(45), while 1999 ms left shows as one second; a zero duration gives
        // progress 0 instead of dividing by zero.
        override fun toString(): String =
            "Position(position=$position, duration=$duration, progress=${if (duration > 0) {
                (position * 100 / duration).toInt()
            } else {
                0
            }}, remainingTime=${if (duration > position) {
                seconds((duration - position) / 1000)
            } else {
                seconds(0L)
            }})"
    }

    /**
     * position is converted to milliseconds for the player message, and callback runs on the main
     * looper each time playback reaches it.
     */
    data class PositionTrigger(
        val position: Time,
        val callback: () -> Unit,
    )

    /**
     * READY_PAUSED and READY_PLAYING use refs outside media3's four state constants, so the lookup
     * by ref never returns them and they are only set by this class.
     */
    enum class PlaybackState(
        val ref: Int,
    ) {
        IDLE(androidx.media3.common.Player.STATE_IDLE),
        BUFFERING(androidx.media3.common.Player.STATE_BUFFERING),
        READY(androidx.media3.common.Player.STATE_READY),
        ENDED(androidx.media3.common.Player.STATE_ENDED),
        READY_PAUSED(5),
        READY_PLAYING(6)
    }

    /**
     * Each entry carries the matching media3 command constant so isCommandAvailable can pass it
     * straight to the player.
     */
    enum class Command(val ref: Int) {
        PLAY_PAUSE(ref = androidx.media3.common.Player.COMMAND_PLAY_PAUSE),
        PREPARE(ref = androidx.media3.common.Player.COMMAND_PREPARE),
        STOP(ref = androidx.media3.common.Player.COMMAND_STOP),
        SEEK_TO_DEFAULT_POSITION(ref = androidx.media3.common.Player.COMMAND_SEEK_TO_DEFAULT_POSITION),
        SEEK_IN_CURRENT_MEDIA_ITEM(ref = androidx.media3.common.Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM),
        SEEK_TO_PREVIOUS_MEDIA_ITEM(ref = androidx.media3.common.Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM),
        SEEK_TO_PREVIOUS(ref = androidx.media3.common.Player.COMMAND_SEEK_TO_PREVIOUS),
        SEEK_TO_NEXT_MEDIA_ITEM(ref = androidx.media3.common.Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM),
        SEEK_TO_NEXT(ref = androidx.media3.common.Player.COMMAND_SEEK_TO_NEXT),
        SEEK_TO_MEDIA_ITEM(ref = androidx.media3.common.Player.COMMAND_SEEK_TO_MEDIA_ITEM),
        SEEK_BACK(ref = androidx.media3.common.Player.COMMAND_SEEK_BACK),
        SEEK_FORWARD(ref = androidx.media3.common.Player.COMMAND_SEEK_FORWARD),
        SET_SPEED_AND_PITCH(ref = androidx.media3.common.Player.COMMAND_SET_SPEED_AND_PITCH),
        SET_SHUFFLE_MODE(ref = androidx.media3.common.Player.COMMAND_SET_SHUFFLE_MODE),
        SET_REPEAT_MODE(ref = androidx.media3.common.Player.COMMAND_SET_REPEAT_MODE),
        GET_CURRENT_MEDIA_ITEM(ref = androidx.media3.common.Player.COMMAND_GET_CURRENT_MEDIA_ITEM),
        GET_TIMELINE(ref = androidx.media3.common.Player.COMMAND_GET_TIMELINE),
        GET_MEDIA_ITEMS_METADATA(ref = androidx.media3.common.Player.COMMAND_GET_MEDIA_ITEMS_METADATA),
        SET_MEDIA_ITEMS_METADATA(ref = androidx.media3.common.Player.COMMAND_SET_MEDIA_ITEMS_METADATA),
        SET_MEDIA_ITEM(ref = androidx.media3.common.Player.COMMAND_SET_MEDIA_ITEM),
        CHANGE_MEDIA_ITEMS(ref = androidx.media3.common.Player.COMMAND_CHANGE_MEDIA_ITEMS),
        GET_AUDIO_ATTRIBUTES(ref = androidx.media3.common.Player.COMMAND_GET_AUDIO_ATTRIBUTES),
        GET_VOLUME(ref = androidx.media3.common.Player.COMMAND_GET_VOLUME),
        GET_DEVICE_VOLUME(ref = androidx.media3.common.Player.COMMAND_GET_DEVICE_VOLUME),
        SET_VOLUME(ref = androidx.media3.common.Player.COMMAND_SET_VOLUME),
        SET_DEVICE_VOLUME(ref = androidx.media3.common.Player.COMMAND_SET_DEVICE_VOLUME),
        ADJUST_DEVICE_VOLUME(ref = androidx.media3.common.Player.COMMAND_ADJUST_DEVICE_VOLUME),
        SET_VIDEO_SURFACE(ref = androidx.media3.common.Player.COMMAND_SET_VIDEO_SURFACE),
        GET_TEXT(ref = androidx.media3.common.Player.COMMAND_GET_TEXT),
        SET_TRACK_SELECTION_PARAMETERS(ref = androidx.media3.common.Player.COMMAND_SET_TRACK_SELECTION_PARAMETERS),
        GET_TRACKS(ref = androidx.media3.common.Player.COMMAND_GET_TRACKS)
    }

    /**
     * Each list is invoked in list order from the player callbacks; an empty list means that event
     * notifies nobody.
     */
    data class VideoListeners(
        val sizeChange: List<(VideoSize) -> Unit>,
        val firstFrameRender: List<() -> Unit>,
        val quarter: List<() -> Unit>,
        val half: List<() -> Unit>,
        val threeQuarter: List<() -> Unit>,
        val completion: List<() -> Unit>,
        val stateChange: List<(PlaybackState) -> Unit>,
        val progressChange: List<(Position) -> Unit>,
        val exception: List<(PlaybackException) -> Unit>
    )

    private companion object {
        fun scheduleTriggers(player: ExoPlayer, triggers: List<PositionTrigger>) {
            triggers.forEach { trigger -> scheduleTrigger(player, trigger) }
        }

        /**
         * setDeleteAfterDelivery(false) keeps the message after it fires, so playback passing the
         * same position again, for example after a seek back, runs the callback again; the message
         * type and payload are ignored.
         */
        private fun scheduleTrigger(player: ExoPlayer, trigger: PositionTrigger) {
            player.createMessage { messageType, payload ->
                trigger.callback()
            }
                .setLooper(Looper.getMainLooper())
                .setPosition(trigger.position.toMillis())
                .setDeleteAfterDelivery(false)
                .send()
        }

        /**
         * Chooses the action from the state already stored on reference, so callers must assign
         * state before calling it.
         */
        fun updateProgress(reference: Player) {
            when (reference.state) {
                PlaybackState.READY_PLAYING -> {
                    val entry = reference.progressTracker.value
                    // Schedules the entry's action after 500 ms with the entry's repeat setting;
                    // this branch also runs when READY arrives while the state is already
                    // READY_PLAYING.
                    entry.scheduler.schedule(entry.id, millis(500L), entry.action, entry.repeat)
                }
                PlaybackState.READY_PAUSED -> {
                    val entry = reference.progressTracker.value
                    val scheduler = entry.scheduler
                    val id = entry.id
                    // Removing the task from running and its job from jobs stops it; if no running
                    // task exists under the id there is nothing to save.
                    val task = scheduler.running.remove(id)?.also { scheduler.jobs.remove(it.job) }
                    // Keep the delay that was left so the task can be resumed later
                    if (task != null) {
                        // Stores what remained of the delay: started at 1000 ms with a 500 ms
                        // delay and paused at 1300 ms gives 200 ms left.
                        scheduler.paused.put(
                            id,
                            TaskScheduler.PausedTask(task.job, task.startedAt.plus(task.delay).minus(now()))
                        )
                    }
                }
                PlaybackState.ENDED -> {
                    val entry = reference.progressTracker.value
                    val scheduler = entry.scheduler
                    // On end the running task is dropped without saving any remaining delay,
                    // unlike the paused case.
                    scheduler.running.remove(entry.id)?.also { scheduler.jobs.remove(it.job) }
                }
                else -> Tlog.warn(
                    BillboardLogTag.BILLBOARD,
                    BillboardLogTag.PLAYER,
                    "update progress state called with an invalid state",
                    "State" to reference.state.name
                )
            }
        }

        /**
         * True only for the two states that this class derives from playWhenReady, never for a
         * bare READY.
         */
        fun isReady(reference: Player) = when (reference.state) {
            PlaybackState.READY_PAUSED -> true
            PlaybackState.READY_PLAYING -> true
            else -> false
        }
    }

    // region Listeners

    private fun attachListener() {
        exoPlayer.addListener(object : androidx.media3.common.Player.Listener {
            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                // Set from playWhenReady alone, whatever the media3 playback state is at that
                // moment.
                state =
                    if (playWhenReady) PlaybackState.READY_PLAYING else PlaybackState.READY_PAUSED
                listeners.stateChange.forEach { it(state) }
                updateProgress(this@Player)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Any int not matching one of the four media3 refs throws here, inside the
                // player's listener callback.
                val newState = PlaybackState.values().find { it.ref == playbackState }
                    ?: throw TapsellException("Invalid player playback state reference was received: $playbackState")

                if (newState == PlaybackState.READY) {
                    // Duration is read when READY arrives; for a 60000 ms clip the marks land at
                    // 15000, 30000 and 45000 ms, and they are sent on every READY transition.
                    val duration = exoPlayer.duration
                    scheduleTrigger(
                        player = exoPlayer,
                        PositionTrigger(
                            position = millis(duration / 4),
                            callback = QuarterProgressAction(reference = this@Player)
                        )
                    )
                    scheduleTrigger(
                        player = exoPlayer,
                        PositionTrigger(
                            position = millis(duration / 2),
                            callback = HalfProgressAction(reference = this@Player)
                        )
                    )
                    scheduleTrigger(
                        player = exoPlayer,
                        PositionTrigger(
                            position = millis((3 * duration) / 4),
                            callback = ThreeQuarterProgressAction(reference = this@Player)
                        )
                    )
                }

                // A plain READY does not override an already known playing/paused state
                if (newState != PlaybackState.READY || !isReady(this@Player)) {
                    // A READY from media3 is stored as playing or paused depending on
                    // playWhenReady at that moment.
                    state = if (newState == PlaybackState.READY) {
                        if (exoPlayer.playWhenReady) PlaybackState.READY_PLAYING else PlaybackState.READY_PAUSED
                    } else {
                        newState
                    }
                    listeners.stateChange.forEach { it(state) }
                    // Completion listeners run before releaseOnEnd releases the player, so they
                    // can still query it.
                    if (state == PlaybackState.ENDED) {
                        listeners.completion.forEach { it() }
                        if (releaseOnEnd) exoPlayer.release()
                    }
                }
                // Runs even when the state was left unchanged; for IDLE and BUFFERING it only logs
                // a warning.
                updateProgress(this@Player)
            }

            override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
                // Each listener gets its own PlaybackException wrapping the same media3 error as
                // its cause.
                listeners.exception.forEach { it(PlaybackException(error)) }
            }

            override fun onRenderedFirstFrame() {
                listeners.firstFrameRender.forEach { it() }
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                listeners.sizeChange.forEach { it(videoSize) }
            }
        })
    }

    private fun subscribeListeners() {
        // Quarter listeners wait on quarterLifecycle, half listeners on completionLifecycle and
        // three-quarter listeners on stateLifecycle, each list handed to wait one callback at a
        // time.
        listeners.quarter.forEach { quarterLifecycle.wait(it) }
        listeners.half.forEach { completionLifecycle.wait(it) }
        listeners.threeQuarter.forEach { stateLifecycle.wait(it) }
    }

    // endregion Listeners
}
