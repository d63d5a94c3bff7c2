/*
 * Callback through which the availability check reports its outcome once, from the main thread.
 */
package ir.tapsell.tapselldevelopersdk.developer;

import ir.tapsell.tapselldevelopersdk.NoProguard;

/**
 * Answer of {@link DeveloperCtaInterface#checkCtaAvalability}: whether the server answered and
 * whether a suggestion is available.
 */
public interface CheckCtaAvailabilityStateInterface extends NoProguard {
    /**
     * isCtaAvailable is true only when isResponseReceived is also true.
     */
    void onResponse(boolean isResponseReceived, boolean isCtaAvailable);
}
