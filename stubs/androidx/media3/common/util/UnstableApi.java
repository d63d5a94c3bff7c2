// Stand-in for androidx.media3's UnstableApi marker (the video renderer is not a dependency here).
package androidx.media3.common.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Carries no opt-in requirement, unlike the library's annotation, so its uses are not checked.
 */
@Retention(RetentionPolicy.CLASS)
public @interface UnstableApi {}
