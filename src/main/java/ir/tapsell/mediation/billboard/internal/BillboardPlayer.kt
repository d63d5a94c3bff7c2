/*
 * Builds and drives an ExoPlayer for billboard video. Its renderer factory supplies only a video
 * renderer and an audio renderer. The constructor wires in position triggers, a PlayerListener and
 * the ready, playing and ended action lists from PlayerConfig. Callers start playback with play
 * and call release when finished. The updateProgressState extension reads state and maps it onto a
 * ProgressTracker that is created lazily.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.MediaCodecAudioRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.exoplayer.video.MediaCodecVideoRenderer
import androidx.media3.exoplayer.video.VideoRendererEventListener
import ir.tapsell.mediation.core.internal.development
import ir.tapsell.mediation.core.internal.log.Tlog
import ir.tapsell.mediation.core.utils.common.LifecycleState

internal class BillboardPlayer(
    val context: Context,
    val config: PlayerConfig,
    triggers: ArrayList<PlayerTrigger>,
) {
    val player: ExoPlayer

    /**
     * Starts at IDLE. updateProgressState acts only on READY_PLAYING, READY_PAUSED and ENDED, and
     * logs a warning for any other value.
     */
    var state: PlayerState = PlayerState.IDLE

    /**
     * Each list of config actions is registered into its matching LifecycleState during init,
     * before play can be called.
     */
    internal val onReadyActions = LifecycleState()
    internal val onPlayingActions = LifecycleState()
    internal val onEndedActions = LifecycleState()

    /**
     * Lazy, so the tracker is created only when updateProgressState first reaches it. A first call
     * with ENDED still creates it just to reset it.
     */
    private val progressTracker = lazy {
        ProgressTracker(this)
    }

    init {
        // The renderer factory lambda hands off to createRenderers, so the renderer set is decided
        // there rather than by a default factory.
        player = ExoPlayer.Builder(context)
            .setRenderersFactory { handler, videoRendererEventListener, audioRendererEventListener, textOutput, metadataOutput ->
                this.createRenderers(
                    handler,
                    videoRendererEventListener,
                    audioRendererEventListener,
                    textOutput,
                    metadataOutput
                )
            }.setMediaSourceFactory(
                DefaultMediaSourceFactory(context)
            )
            .build()

        // Event logging is attached only when development() returns true.
        if (development()) {
            player.addAnalyticsListener(EventLogger())
        }

        // Each trigger becomes a player message before the first play call.
        triggers.forEach {
            addTrigger(this.player, it)
        }

        player.addListener(PlayerListener(this))

        config.readyActions.forEach {
            this.onReadyActions.wait(it)
        }
        config.playingActions.forEach {
            this.onPlayingActions.wait(it)
        }
        config.endedActions.forEach {
            this.onEndedActions.wait(it)
        }
    }

    /**
     * Returns exactly two renderers, video then audio. The text and metadata outputs passed in get
     * no renderer. A joining time of zero means the video renderer makes no attempt to join an
     * ongoing playback seamlessly.
     */
    @OptIn(UnstableApi::class)
    private fun createRenderers(
        handler: Handler,
        videoRendererEventListener: VideoRendererEventListener,
        audioRendererEventListener: AudioRendererEventListener,
        textOutput: TextOutput,
        metadataOutput: MetadataOutput
    ): Array<Renderer> {
        val videoRenderer = MediaCodecVideoRenderer(
            context, MediaCodecSelector.DEFAULT,
            /* allowedJoiningTimeMs= */ 0,
            handler,
            videoRendererEventListener,
            /* maxDroppedFramesToNotify= */ 0
        )
        val audioRenderer = MediaCodecAudioRenderer(
            context, MediaCodecSelector.DEFAULT,
            handler, audioRendererEventListener,
        )
        return arrayOf<Renderer>(videoRenderer, audioRenderer)
    }

    /**
     * Translates a PlayerCommand into the underlying player command through its ref.
     */
    fun isCommandAvailable(
        command: PlayerCommand,
    ): Boolean {
        return player.isCommandAvailable(command.ref)
    }

    var videoAspectRatio: Float? = null

    /**
     * setMediaItem replaces any current item and resets the position by default. prepare must come
     * before play so the new item is loaded before playback starts.
     */
    fun play(url: String) {
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.play()
    }

    /**
     * After release the ExoPlayer cannot be prepared or played again.
     */
    fun release() = player.release()

    companion object {
        // Runs the trigger's action on the main looper once playback reaches its position
        fun addTrigger(
            player: ExoPlayer,
            trigger: PlayerTrigger
        ) {
            // Delete-after-delivery is turned off, so the message is kept. It fires again whenever
            // playback reaches the position again, for example after a seek back or a repeat.
            player.createMessage { _, _ ->
                trigger.action()
            }.setLooper(Looper.getMainLooper())
                .setPosition(trigger.time.toMillis())
                .setDeleteAfterDelivery(false).send()
        }

        // Maps the player state onto the tracker: playing resumes it, paused pauses it and ended
        // resets it.
        fun BillboardPlayer.updateProgressState() {
            when (this.state) {
                PlayerState.READY_PLAYING -> {
                    this.progressTracker.value.play()
                }

                PlayerState.READY_PAUSED -> {
                    this.progressTracker.value.pause()
                }

                PlayerState.ENDED -> {
                    this.progressTracker.value.reset()
                }

                else -> {
                    // Other states have no meaning for the tracker, so only a warning is logged
                    // and the tracker is left untouched.
                    Tlog.warn(
                        LogTags.tag,
                        LogTags.component,
                        "update progress state called with an invalid state",
                        "State" to this.state.name,
                    )
                }
            }
        }
    }
}
