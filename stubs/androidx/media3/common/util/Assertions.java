// Stand-in for androidx.media3's Assertions (the video renderer is not a dependency here).
package androidx.media3.common.util;

public final class Assertions {
    private Assertions() {}

    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }

    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }
}
