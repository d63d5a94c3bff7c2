/*
 * Turns task option objects into WorkManager requests. Both schedule methods build a request from
 * the options and pass it through configure, which sets the network constraint, backoff, input
 * data and tag. They then give an enqueue action to lifecycle.waitForWorkManagerInit, and
 * cancelTask defers its cancel the same way, so nothing here calls WorkManager directly.
 */
package ir.tapsell.mediation.core.internal.task

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkRequest
import ir.tapsell.mediation.core.internal.CoreLifecycle
import ir.tapsell.mediation.core.internal.TapsellStorage
import ir.tapsell.mediation.core.utils.common.Time
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Puts the SDK's tasks on WorkManager once it is known to be up. Each request carries its
 * unique name and its maximum attempt count in the input data, where the task classes read them.
 */
class TaskScheduler(
    val context: Context,
    private val lifecycle: CoreLifecycle,
    private val storage: TapsellStorage,
) {
    fun scheduleTask(options: OneTimeTaskOptions, data: Data? = null, initialDelay: Time? = null) {
        // A null id means the work is enqueued without a unique name, so repeated calls add
        // separate requests. A non-null id goes to BeginUniqueOneTimeWork together with the
        // options.
        val taskName = options.taskId()
        val builder = OneTimeWorkRequest.Builder(options.task().java)
        configure(builder, options, taskName, data)
        // Without a delay, the work may run as soon as its constraints are met.
        initialDelay?.let { builder.setInitialDelay(it.toMillis(), TimeUnit.MILLISECONDS) }
        lifecycle.waitForWorkManagerInit(
            if (taskName == null) EnqueueOneTimeWork(this, builder)
            else BeginUniqueOneTimeWork(this, taskName, options, builder)
        )
    }

    fun schedulePeriodicTask(options: PeriodicTaskOptions, data: Data? = null) {
        // Periodic work always gets a unique name: an options object without an id falls back to
        // the task class's fully qualified name.
        val taskName = options.taskId() ?: options.task().java.name
        val builder = PeriodicWorkRequest.Builder(
            options.task().java,
            options.repeatInterval().toMillis(), TimeUnit.MILLISECONDS,
            options.flexibilityTime().toMillis(), TimeUnit.MILLISECONDS,
        )
        configure(builder, options, taskName, data)
        val policy = Ref.ObjectRef<ExistingPeriodicWorkPolicy>().apply { element = options.existingWorkPolicy() }
        lifecycle.waitForWorkManagerInit(EnqueueUniquePeriodicWork(this, taskName, policy, builder))
    }

    fun cancelTask(taskName: String) {
        // Cancels by unique name, the same string configure stores and tags, so the class-name
        // fallback for periodic work can be cancelled too.
        lifecycle.waitForWorkManagerInit(CancelUniqueWorkTaskA(this, taskName))
    }

    private fun configure(builder: WorkRequest.Builder<*, *>, options: TaskOptions, taskName: String?, data: Data?) {
        builder.setConstraints(Constraints.Builder().setRequiredNetworkType(options.networkType()).build())
        // Backoff is set only when the options give a policy; a policy without a delay uses
        // WorkManager's default backoff delay.
        options.backoffPolicy()?.let { policy ->
            val delay = options.backoffDelay()?.toMillis() ?: WorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS
            builder.setBackoffCriteria(policy, delay, TimeUnit.MILLISECONDS)
        }
        val input = Data.Builder()
        data?.let { input.putAll(it) }
        // These keys are written after the caller's data, so they overwrite any caller entries
        // under the same keys. A null taskName is stored as a null string.
        input.putString(TapsellTask.DATA_TASK_NAME, taskName)
        input.putInt(TapsellTask.DATA_MAX_ATTEMPTS_COUNT, options.maxAttemptsCount())
        builder.setInputData(input.build())
        // Tagging with the name lets the work be found by tag as well as by unique name.
        taskName?.let { builder.addTag(it) }
    }
}
