// Stand-in for androidx.media3's MediaItem (the video renderer is not a dependency here): the media's URI.
package androidx.media3.common;

public final class MediaItem {
    /**
     * The URI is kept as a plain public String, where the library's MediaItem holds it as a Uri in
     * localConfiguration.
     */
    public final String uri;

    private MediaItem(String uri) {
        this.uri = uri;
    }

    public static MediaItem fromUri(String uri) {
        return new MediaItem(uri);
    }
}
