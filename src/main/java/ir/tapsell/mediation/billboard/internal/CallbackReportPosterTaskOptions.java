/*
 * Holds fixed WorkManager settings for the one-time task that posts queued callback reports,
 * shared as the single INSTANCE. The base options class reads these getters when the repository
 * schedules the task. The fixed task id puts every schedule into one unique work chain, so reports
 * queued in bursts do not start parallel posters.
 */
package ir.tapsell.mediation.billboard.internal;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;

import ir.tapsell.mediation.billboard.tasks.CallbackReportPosterTask;
import ir.tapsell.mediation.core.internal.task.OneTimeTaskOptions;
import ir.tapsell.mediation.core.utils.common.Time;
import ir.tapsell.mediation.core.utils.common.TimeKt;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Work options for the billboard callback-report task: needs a connection, retries with
 * exponential backoff from 30 seconds. APPEND_OR_REPLACE: a report queued while a run posts queues the next run, which
 * posts every report still pending.
 */
public final class CallbackReportPosterTaskOptions extends OneTimeTaskOptions {
	public static final CallbackReportPosterTaskOptions INSTANCE = new CallbackReportPosterTaskOptions();

	public KClass task() {
		// The base class expects a KClass, so the Java class is converted through the Kotlin
		// reflection bridge.
		return Reflection.getOrCreateKotlinClass(CallbackReportPosterTask.class);
	}

	public String taskId() {
		// This name identifies the unique work. Changing it would let work scheduled under the old
		// name run beside the new chain.
		return "tapsell_billboard_callback_report_poster_task";
	}

	public int maxAttemptsCount() {
		return 5;
	}

	public NetworkType networkType() {
		return NetworkType.CONNECTED;
	}

	public BackoffPolicy backoffPolicy() {
		// With exponential backoff, WorkManager doubles the delay on each retry: 30, 60, 120 and
		// then 240 seconds.
		return BackoffPolicy.EXPONENTIAL;
	}

	public Time backoffDelay() {
		return TimeKt.seconds(30L);
	}

	public ExistingWorkPolicy existingWorkPolicy() {
		return ExistingWorkPolicy.APPEND_OR_REPLACE;
	}
}
