package ir.tapsell.tapselldevelopersdk;

/**
 * Marker for classes whose names and members must be kept as they are (reflection, Gson, JS bridge).
 */
public interface NoProguard {
}
