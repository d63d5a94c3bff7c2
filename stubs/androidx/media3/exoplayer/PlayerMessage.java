// Stand-in for androidx.media3's PlayerMessage (the video renderer is not a dependency here): a message the player
// delivers to its target on a looper when playback reaches the message's position.
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.Looper;

public final class PlayerMessage {
    public interface Target {
        void handleMessage(int messageType, Object payload);
    }

    private final ExoPlayer player;
    private final Target target;
    private Looper looper = Looper.getMainLooper();
    long positionMs;
    boolean deleteAfterDelivery = true;

    PlayerMessage(ExoPlayer player, Target target) {
        this.player = player;
        this.target = target;
    }

    public PlayerMessage setLooper(Looper looper) {
        this.looper = looper;
        return this;
    }

    public PlayerMessage setPosition(long positionMs) {
        this.positionMs = positionMs;
        return this;
    }

    public PlayerMessage setDeleteAfterDelivery(boolean deleteAfterDelivery) {
        this.deleteAfterDelivery = deleteAfterDelivery;
        return this;
    }

    public PlayerMessage send() {
        player.schedule(this);
        return this;
    }

    void deliver() {
        // Always hands over type 0 and a null payload, where the library passes the values set
        // with setType and setPayload.
        new Handler(looper).post(() -> target.handleMessage(0, null));
    }
}
