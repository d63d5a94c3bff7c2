package ir.tapsell.mediation.core.internal.task

import androidx.work.BackoffPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import ir.tapsell.mediation.core.utils.common.Time
import kotlin.reflect.KClass

abstract class TaskOptions {
    abstract fun task(): KClass<out ListenableWorker>
    abstract fun networkType(): NetworkType
    /**
     * Null means the task is scheduled without a unique name.
     */
    open fun taskId(): String? = null
    open fun backoffDelay(): Time? = null
    open fun backoffPolicy(): BackoffPolicy? = null
    /**
     * -1 disables the attempt limit checked by the task classes.
     */
    open fun maxAttemptsCount() = -1
}
