/*
 * Produces random identifiers: UUID strings, arbitrary ints from a shared Random, and short
 * alphanumeric strings.
 */
package ir.tapsell.mediation.core.utils.common

import java.util.Random
import java.util.UUID

object IdGenerator {

    private val random = Random()

    fun generateId(): String {
        return UUID.randomUUID().toString()
    }

    fun generateIntegerId(): Int {
        // Any Int may come back, including negatives and zero.
        return random.nextInt()
    }

    fun generateCustomId(length: Int = 12): String {
        val builder = StringBuilder()
        val random: Random = Random()

        // The inclusive range yields exactly length characters; zero or a negative length gives an
        // empty string.
        for (i in 1..length) {
            try {
                // nextInt(35) yields 0 to 34, matching the 35 characters of the alphabet string.
                builder.append("abcdefghijklmnopqrstuvxyz0123456789"[random.nextInt(35)])
            } catch (e: Exception) {
                builder.append(random.nextInt(10))
            }
        }

        return builder.toString()
    }
}
