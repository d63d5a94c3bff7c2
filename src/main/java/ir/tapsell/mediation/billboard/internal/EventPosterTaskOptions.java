/*
 * Supplies scheduling settings for the billboard event poster task: a connected network, at most
 * retryCount attempts, and exponential backoff from 30 seconds. Equality and hashing use
 * retryCount alone.
 */
package ir.tapsell.mediation.billboard.internal;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;

import ir.tapsell.mediation.billboard.tasks.EventPosterTask;
import ir.tapsell.mediation.core.internal.task.OneTimeTaskOptions;
import ir.tapsell.mediation.core.utils.common.Time;
import ir.tapsell.mediation.core.utils.common.TimeKt;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class EventPosterTaskOptions extends OneTimeTaskOptions {
	public final int retryCount;

	public KClass task() {
		return Reflection.getOrCreateKotlinClass(EventPosterTask.class);
	}

	public String taskId() {
		return "tapsell_billboard_event_poster_task";
	}

	public int maxAttemptsCount() {
		return retryCount;
	}

	public NetworkType networkType() {
		return NetworkType.CONNECTED;
	}

	public BackoffPolicy backoffPolicy() {
		return BackoffPolicy.EXPONENTIAL;
	}

	public Time backoffDelay() {
		return TimeKt.seconds(30L);
	}

	/**
	 * KEEP leaves pending unique work of the same name untouched and drops the new request, so
	 * repeated posts do not stack up while one is waiting.
	 */
	public ExistingWorkPolicy existingWorkPolicy() {
		return ExistingWorkPolicy.KEEP;
	}

	public EventPosterTaskOptions(int retryCount) {
		this.retryCount = retryCount;
	}

	public boolean equals(Object o) {
		if (this != o) {
			if (o instanceof EventPosterTaskOptions) {
				EventPosterTaskOptions other = (EventPosterTaskOptions) o;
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
		// Integer.hashCode returns the value itself, so a retryCount of 3 hashes to 3.
		return Integer.hashCode(retryCount);
	}

	public String toString() {
		return "Options(retryCount=" + retryCount + ')';
	}
}
