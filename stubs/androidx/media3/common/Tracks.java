// Stand-in for androidx.media3's Tracks (the video renderer is not a dependency here): the track types of the
// prepared media that have a renderer selected.
package androidx.media3.common;

import java.util.Set;

public final class Tracks {
    public static final Tracks EMPTY = new Tracks(Set.of());

    private final Set<Integer> selectedTypes;

    /**
     * Takes the selected track types directly, where the library's Tracks is built from track
     * groups.
     */
    public Tracks(Set<Integer> selectedTypes) {
        this.selectedTypes = selectedTypes;
    }

    public boolean isEmpty() {
        return selectedTypes.isEmpty();
    }

    public boolean isTypeSelected(int trackType) {
        return selectedTypes.contains(trackType);
    }
}
