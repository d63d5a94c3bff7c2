/*
 * Hosts a SurfaceView inside an aspect-ratio frame and binds it to a BillboardPlayer. Setting
 * player moves the surface, the callback and the action from the old player's config to the new
 * one. It then refreshes the shutter and the frame's aspect ratio. This must run on the main
 * thread, with a player whose application looper is the main looper.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Assertions
import ir.tapsell.mediation.billboard.R
import ir.tapsell.mediation.billboard.utils.AspectRatioFrameLayout

internal class PlayerView(context: Context) : FrameLayout(context) {
    var player: BillboardPlayer? = null
        set(value) {
            // Both checks throw if the setter is used off the main thread or with a player bound
            // to another looper.
            Assertions.checkState(Looper.myLooper() == Looper.getMainLooper())
            Assertions.checkArgument(value == null || value.player.applicationLooper == Looper.getMainLooper())

            // Reassigning the same player does nothing, so the callback and action are never added
            // twice.
            if (field === value) return

            val oldPlayer = field
            // The old player is fully detached before the field changes, so it stops rendering
            // into this surface and stops calling back into this view.
            if (oldPlayer != null) {
                oldPlayer.config.callbacks.remove(playerCallback)
                oldPlayer.config.actions.remove(playerAction)
                if (oldPlayer.isCommandAvailable(PlayerCommand.SET_VIDEO_SURFACE)) {
                    oldPlayer.player.clearVideoSurfaceView(surfaceView)
                }
            }
            field = value
            updateShutter()
            // The surface is attached before the aspect ratio is read, because the ratio comes
            // from the player's video size. The callback and action are added last.
            if (value != null) {
                if (value.isCommandAvailable(PlayerCommand.SET_VIDEO_SURFACE)) {
                    value.player.setVideoSurfaceView(surfaceView)
                    updateAspectRatio()
                }
                value.config.callbacks.add(playerCallback)
                value.config.actions.add(playerAction)
            }
        }


    /**
     * Created once per view, so the same instances can later be removed from an old player's
     * config.
     */
    private val playerCallback = PlayerCallback(this)
    private val playerAction = PlayerAction(this)
    private val surfaceView: SurfaceView
    private val aspectRatioFrameLayout: AspectRatioFrameLayout

    private val shutter: View

    /**
     * Changing this re-runs updateShutter. While it is true, updateShutter does not show the
     * shutter.
     */
    var keepContentOnPlayerReset: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateShutter()
            }
        }

    var keepShutterOnVideoRender: Boolean = false

    init {
        // setOnClickListener makes a view clickable, so isClickable is set back to false after it.
        surfaceView = SurfaceView(context).apply {
            setOnClickListener {}
            isClickable = false
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
        }
        // Inflation must come before the findViewById calls below, which use the layout's ids and
        // throw through !! if either view is absent.
        LayoutInflater.from(context).inflate(R.layout.player_view, this)

        descendantFocusability = FOCUS_AFTER_DESCENDANTS
        isClickable = true
        keepScreenOn = true

        val contentFrame = findViewById<AspectRatioFrameLayout>(R.id.billboard_player_content_frame)!!
        contentFrame.setResizeMode(ResizeMode.FIT)
        // Index 0 puts the surface beneath any other children of the content frame.
        contentFrame.addView(surfaceView, 0)
        aspectRatioFrameLayout = contentFrame
        shutter = findViewById<View>(R.id.billboard_player_shutter)!!
    }

    fun setAspectRatioListener(aspectRatioListener: AspectRatioListener?){
        aspectRatioFrameLayout.setAspectRatioListener(aspectRatioListener)
    }

    fun setResizeMode(mode: ResizeMode) {
        aspectRatioFrameLayout.setResizeMode(mode)
    }

    fun setShutterBackgroundColor(color: Int) {
        shutter.setBackgroundColor(color)
    }

    /**
     * Only ever shows the shutter, and only when all of these hold: a player is set, it can report
     * tracks, it has some tracks, none of them is a selected video track, and
     * keepContentOnPlayerReset is off. Otherwise visibility is left unchanged.
     */
    fun updateShutter() {
        val player: BillboardPlayer? = this.player
        if (player != null && player.isCommandAvailable(PlayerCommand.GET_TRACKS) &&
            !player.player.getCurrentTracks().isEmpty() && !keepContentOnPlayerReset &&
            !player.player.getCurrentTracks().isTypeSelected(C.TRACK_TYPE_VIDEO)
        ) {
            shutter.visibility = VISIBLE
        }
    }

    /**
     * The pixel aspect ratio is folded in. For example, 1920x1080 with a ratio of 1.0 gives about
     * 1.78. A missing player maps to VideoSize.UNKNOWN, whose zero size yields 0f.
     */
    fun updateAspectRatio() {
        val player: BillboardPlayer? = this.player
        val videoSize = player?.player?.videoSize ?: VideoSize.UNKNOWN

        val aspectRatio =
            if (videoSize.height == 0 || videoSize.width == 0) 0f
            else (videoSize.width * videoSize.pixelWidthHeightRatio) / videoSize.height
        aspectRatioFrameLayout.setAspectRatio(aspectRatio)
    }
}
