/*
 * One-time task options, by default appending to existing same-named work.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.ExistingWorkPolicy

abstract class OneTimeTaskOptions : TaskOptions() {
    open fun existingWorkPolicy() = ExistingWorkPolicy.APPEND
}
