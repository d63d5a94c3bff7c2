// Stand-in for androidx.media3's MediaCodecSelector (the video renderer is not a dependency here): no codec is
// chosen, since nothing is decoded.
package androidx.media3.exoplayer.mediacodec;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {};
}
