// Stand-in for androidx.media3's Player (the video renderer is not a dependency here): the playback states, the
// commands the player code asks about, and the listener of a player's changes.
package androidx.media3.common;

/**
 * Declares no playback methods, unlike the library's Player interface, which the library's
 * ExoPlayer implements.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int COMMAND_SET_VIDEO_SURFACE = 27;
    int COMMAND_GET_TRACKS = 30;

    int PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST = 1;

    interface Listener {
        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

        default void onPlaybackStateChanged(int playbackState) {}

        default void onRenderedFirstFrame() {}

        default void onVideoSizeChanged(VideoSize videoSize) {}
    }
}
