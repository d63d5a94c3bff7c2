package ir.tapsell.mediation.billboard.internal

import ir.tapsell.mediation.billboard.ad.draw.visibility.Visibility

/** Visibility2's companion: the element visibility the ad server names, as a Visibility2. */
class VisibilityCompanion {
    fun of(visibility: Visibility): Visibility2 = Visibility2.valueOf(visibility.name)
}
