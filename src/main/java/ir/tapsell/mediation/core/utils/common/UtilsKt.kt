/*
 * Lowercases a nullable string with US locale rules, passing null through.
 */
@file:JvmName("UtilsKt")

package ir.tapsell.mediation.core.utils.common

import java.util.Locale

fun String?.toLowerCase(): String? = this?.lowercase(Locale.US)
