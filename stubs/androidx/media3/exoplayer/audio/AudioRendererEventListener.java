// Stand-in for androidx.media3's AudioRendererEventListener (the video renderer is not a dependency here).
package androidx.media3.exoplayer.audio;

public interface AudioRendererEventListener {}
