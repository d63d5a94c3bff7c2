/*
 * Builds WorkManager input Data from pairs; a later duplicate key overwrites an earlier one.
 */
package ir.tapsell.core.internal.task

import androidx.work.Data

internal fun taskDataOf(vararg pairs: Pair<String, Any?>): Data {
    return with(Data.Builder()) {
        for (pair in pairs) {
            put(pair.first, pair.second)
        }
        build()
    }
}
