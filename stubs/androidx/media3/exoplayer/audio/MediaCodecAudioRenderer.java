// Stand-in for androidx.media3's MediaCodecAudioRenderer (the video renderer is not a dependency here): an audio
// renderer that decodes nothing.
package androidx.media3.exoplayer.audio;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

public class MediaCodecAudioRenderer implements Renderer {
    public MediaCodecAudioRenderer(Context context, MediaCodecSelector selector, Handler eventHandler,
            AudioRendererEventListener eventListener) {}

    @Override
    public int getTrackType() {
        return 1;
    }
}
