/*
 * Maps a Visibility to the same-named ViewVisibility; valueOf throws IllegalArgumentException when
 * no name matches.
 */
package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility

/** ViewVisibility's companion: the element visibility the ad server names, as a ViewVisibility. */
class VisibilityCompanion {
    fun of(visibility: Visibility): ViewVisibility = ViewVisibility.valueOf(visibility.name)
}
