/*
 * Supplies scheduling settings for the billboard callback caller task: it needs a network
 * connection, gets at most retryCount attempts, and backs off exponentially from 30 seconds. Two
 * instances with the same retryCount are equal and hash alike.
 */
package ir.tapsell.mediation.billboard.internal;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;

import ir.tapsell.mediation.billboard.tasks.CallbackCallerTask;
import ir.tapsell.mediation.core.internal.task.OneTimeTaskOptions;
import ir.tapsell.mediation.core.utils.common.Time;
import ir.tapsell.mediation.core.utils.common.TimeKt;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class CallbackCallerTaskOptions extends OneTimeTaskOptions {
	public final int retryCount;

	public KClass task() {
		return Reflection.getOrCreateKotlinClass(CallbackCallerTask.class);
	}

	public String taskId() {
		return "tapsell_billboard_callback_caller_task";
	}

	public int maxAttemptsCount() {
		return retryCount;
	}

	public NetworkType networkType() {
		return NetworkType.CONNECTED;
	}

	/**
	 * Exponential backoff doubles the wait after each failed run, so the 30 second base gives
	 * about 30, then 60, then 120 seconds.
	 */
	public BackoffPolicy backoffPolicy() {
		return BackoffPolicy.EXPONENTIAL;
	}

	public Time backoffDelay() {
		return TimeKt.seconds(30L);
	}

	/**
	 * APPEND_OR_REPLACE queues new unique work behind pending work of the same name, and replaces
	 * the chain if the earlier work failed or was cancelled.
	 */
	public ExistingWorkPolicy existingWorkPolicy() {
		return ExistingWorkPolicy.APPEND_OR_REPLACE;
	}

	public CallbackCallerTaskOptions(int retryCount) {
		this.retryCount = retryCount;
	}

	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof CallbackCallerTaskOptions) {
				CallbackCallerTaskOptions other = (CallbackCallerTaskOptions) o;
				if (retryCount == other.retryCount) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	public int hashCode() {
		return Integer.hashCode(retryCount);
	}

	public String toString() {
		return "Options(retryCount=" + retryCount + ')';
	}
}
