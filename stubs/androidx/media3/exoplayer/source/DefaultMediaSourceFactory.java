// Stand-in for androidx.media3's DefaultMediaSourceFactory (the video renderer is not a dependency here): the
// stand-in player reads no media, so it makes no sources.
package androidx.media3.exoplayer.source;

import android.content.Context;

public class DefaultMediaSourceFactory {
    public DefaultMediaSourceFactory(Context context) {}
}
