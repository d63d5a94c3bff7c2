// Stand-in for androidx.media3's VideoRendererEventListener (the video renderer is not a dependency here).
package androidx.media3.exoplayer.video;

public interface VideoRendererEventListener {}
