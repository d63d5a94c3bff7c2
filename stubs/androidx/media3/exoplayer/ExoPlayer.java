// Stand-in for androidx.media3's ExoPlayer (the video renderer is not a dependency here). It decodes nothing: once
// prepared with a media item it "plays" on its application looper over time, reporting buffering, then ready with a
// 1280x720 video size (and its first frame once a surface is set), advancing its position with the clock, delivering
// the messages set at positions as playback passes them, and ending after the media's length, the system property
// media3.durationMs (default 3000 ms), since no media is read.
package androidx.media3.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.metadata.MetadataOutput;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.text.TextOutput;
import androidx.media3.exoplayer.util.EventLogger;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayer {
    public static final class Builder {
        private RenderersFactory renderersFactory;

        public Builder(Context context) {}

        public Builder setRenderersFactory(RenderersFactory renderersFactory) {
            this.renderersFactory = renderersFactory;
            return this;
        }

        public Builder setMediaSourceFactory(DefaultMediaSourceFactory mediaSourceFactory) {
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayer(renderersFactory);
        }
    }

    private final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    private final Handler handler = new Handler(looper);
    private final Set<Integer> rendererTypes = new HashSet<>();
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<PlayerMessage> messages = new ArrayList<>();
    private final List<PlayerMessage> delivered = new ArrayList<>();
    private final Runnable tick = this::tick;
    private MediaItem mediaItem;
    private SurfaceView surface;
    private int state = Player.STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private VideoSize videoSize = VideoSize.UNKNOWN;
    private long positionMs;
    private long playingSince = -1;

    private ExoPlayer(RenderersFactory renderersFactory) {
        // Without a renderers factory no track type is recorded, so tracks stay empty and no video
        // size is reported; the library's builder falls back to its default renderers.
        if (renderersFactory == null) return;
        Handler events = new Handler(looper);
        for (Renderer renderer : renderersFactory.createRenderers(events, new VideoRendererEventListener() {},
                new AudioRendererEventListener() {}, new TextOutput() {}, new MetadataOutput() {}))
            rendererTypes.add(renderer.getTrackType());
    }

    public Looper getApplicationLooper() {
        return looper;
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(EventLogger logger) {
        // Added as a plain Player.Listener, where the library's addAnalyticsListener takes an
        // AnalyticsListener.
        listeners.add(logger);
    }

    public boolean isCommandAvailable(int command) {
        // Only these two commands are ever available here, while the library's player reports many
        // more.
        return !released && (command == Player.COMMAND_SET_VIDEO_SURFACE || command == Player.COMMAND_GET_TRACKS);
    }

    public PlayerMessage createMessage(PlayerMessage.Target target) {
        return new PlayerMessage(this, target);
    }

    void schedule(PlayerMessage message) {
        messages.add(message);
        // Messages are checked only while the clock runs, so a message sent while paused waits for
        // playback; the library delivers a message that has no set position at once.
        if (playingSince >= 0) {
            handler.removeCallbacks(tick);
            tick();
        }
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        surface = surfaceView;
        if (state == Player.STATE_READY) listeners.forEach(Player.Listener::onRenderedFirstFrame);
    }

    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        if (surface == surfaceView) surface = null;
    }

    public Tracks getCurrentTracks() {
        // Every renderer's type counts as selected once prepared, whatever the media holds; the
        // library selects only tracks the media has.
        return mediaItem == null || state == Player.STATE_IDLE ? Tracks.EMPTY : new Tracks(rendererTypes);
    }

    public VideoSize getVideoSize() {
        return videoSize;
    }

    public long getDuration() {
        return state == Player.STATE_IDLE || state == Player.STATE_BUFFERING ? C.TIME_UNSET : lengthMs();
    }

    public long getCurrentPosition() {
        return playingSince < 0 ? positionMs : Math.min(lengthMs(), positionMs + SystemClock.uptimeMillis() - playingSince);
    }

    public int getPlaybackState() {
        return state;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        positionMs = 0;
        delivered.clear();
    }

    public void prepare() {
        if (released || mediaItem == null || state != Player.STATE_IDLE) return;
        setState(Player.STATE_BUFFERING);
        handler.post(() -> {
            if (state != Player.STATE_BUFFERING) return;
            if (rendererTypes.contains(C.TRACK_TYPE_VIDEO)) {
                videoSize = new VideoSize(1280, 720);
                listeners.forEach(l -> l.onVideoSizeChanged(videoSize));
            }
            setState(Player.STATE_READY);
            if (surface != null) listeners.forEach(Player.Listener::onRenderedFirstFrame);
            startOrStop();
        });
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        listeners.forEach(l -> l.onPlayWhenReadyChanged(playWhenReady, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST));
        startOrStop();
    }

    public void stop() {
        if (released) return;
        positionMs = getCurrentPosition();
        playingSince = -1;
        handler.removeCallbacks(tick);
        if (state != Player.STATE_IDLE) setState(Player.STATE_IDLE);
    }

    public void release() {
        stop();
        released = true;
        listeners.clear();
        messages.clear();
    }

    private long lengthMs() {
        return Long.getLong("media3.durationMs", 3000L);
    }

    private void setState(int state) {
        this.state = state;
        listeners.forEach(l -> l.onPlaybackStateChanged(state));
    }

    /** Starts the clock when ready and asked to play, stops it otherwise. */
    private void startOrStop() {
        boolean playing = state == Player.STATE_READY && playWhenReady;
        if (playing && playingSince < 0) {
            playingSince = SystemClock.uptimeMillis();
            tick();
        } else if (!playing && playingSince >= 0) {
            positionMs = getCurrentPosition();
            playingSince = -1;
            handler.removeCallbacks(tick);
        }
    }

    /** Delivers the messages playback has passed, then waits for the next one or the end. */
    private void tick() {
        long position = getCurrentPosition();
        long next = lengthMs();
        for (PlayerMessage message : new ArrayList<>(messages)) {
            if (delivered.contains(message)) continue;
            if (message.positionMs <= position) {
                delivered.add(message);
                if (message.deleteAfterDelivery) messages.remove(message);
                message.deliver();
            } else next = Math.min(next, message.positionMs);
        }
        if (position >= lengthMs()) {
            positionMs = lengthMs();
            playingSince = -1;
            setState(Player.STATE_ENDED);
        } else handler.postDelayed(tick, next - position);
    }
}
