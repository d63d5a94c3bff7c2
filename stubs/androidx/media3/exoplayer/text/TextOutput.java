// Stand-in for androidx.media3's TextOutput (the video renderer is not a dependency here).
package androidx.media3.exoplayer.text;

public interface TextOutput {}
