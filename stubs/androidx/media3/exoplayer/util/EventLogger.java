// Stand-in for androidx.media3's EventLogger (the video renderer is not a dependency here): logs the player's
// state changes.
package androidx.media3.exoplayer.util;

import android.util.Log;

import androidx.media3.common.Player;

/**
 * Logs only playWhenReady and state changes, where the library's EventLogger reports many more
 * events.
 */
public class EventLogger implements Player.Listener {
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Log.d("EventLogger", "playWhenReady [" + playWhenReady + "]");
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Log.d("EventLogger", "state [" + playbackState + "]");
    }
}
