// Stand-in for androidx.media3's MediaCodecVideoRenderer (the video renderer is not a dependency here): a video
// renderer that decodes nothing.
package androidx.media3.exoplayer.video;

import android.content.Context;
import android.os.Handler;

import androidx.media3.common.C;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;

public class MediaCodecVideoRenderer implements Renderer {
    public MediaCodecVideoRenderer(Context context, MediaCodecSelector selector, long allowedJoiningTimeMs,
            Handler eventHandler, VideoRendererEventListener eventListener, int maxDroppedFramesToNotify) {}

    @Override
    public int getTrackType() {
        return C.TRACK_TYPE_VIDEO;
    }
}
