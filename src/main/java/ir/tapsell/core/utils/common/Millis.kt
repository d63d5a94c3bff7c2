/*
 * Moshi JSON qualifier with runtime retention so qualified adapters are found.
 */
package ir.tapsell.core.utils.common

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Millis
