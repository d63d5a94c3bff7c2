/*
 * Annotation that narrows which standard headers a request gets; DefaultInfos holds every header
 * kind as a set.
 */
package ir.tapsell.mediation.core.network

/**
 * On a Retrofit method (or as a request tag): send only the listed standard headers.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NoStandardHeaders(val only: Array<Info> = []) {
    enum class Info { SdkVersion, Platform, UserId }
}

object DefaultInfos {
    val infos: Set<NoStandardHeaders.Info> = NoStandardHeaders.Info.values().toSet()
}
