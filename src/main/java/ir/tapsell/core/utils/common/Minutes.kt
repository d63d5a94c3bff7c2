/*
 * Moshi JSON qualifier, retained at runtime for Moshi adapter lookup.
 */
package ir.tapsell.core.utils.common

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Minutes
