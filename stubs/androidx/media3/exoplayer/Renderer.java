// Stand-in for androidx.media3's Renderer (the video renderer is not a dependency here): what renders one track
// type; the track type is all the stand-in player reads of it.
package androidx.media3.exoplayer;

public interface Renderer {
    int getTrackType();
}
