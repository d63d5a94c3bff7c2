// Stand-in for androidx.media3's MetadataOutput (the video renderer is not a dependency here).
package androidx.media3.exoplayer.metadata;

public interface MetadataOutput {}
