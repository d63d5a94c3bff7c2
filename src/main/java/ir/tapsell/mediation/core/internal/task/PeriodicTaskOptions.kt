/*
 * Periodic task options: subclasses supply the repeat interval and flex time, and by default
 * existing same-named work is kept.
 */
package ir.tapsell.mediation.core.internal.task

import androidx.work.ExistingPeriodicWorkPolicy
import ir.tapsell.mediation.core.utils.common.Time

abstract class PeriodicTaskOptions : TaskOptions() {
    abstract fun repeatInterval(): Time
    abstract fun flexibilityTime(): Time
    open fun existingWorkPolicy() = ExistingPeriodicWorkPolicy.KEEP
}
