package ir.tapsell.core.internal.task

import androidx.work.ExistingPeriodicWorkPolicy
import ir.tapsell.core.utils.common.Time

internal abstract class PeriodicTaskOptions : TaskOptions() {
    abstract fun repeatInterval(): Time
    abstract fun flexibilityTime(): Time
    /**
     * KEEP leaves an already scheduled periodic task unchanged.
     */
    open fun existingWorkPolicy() = ExistingPeriodicWorkPolicy.KEEP
}
