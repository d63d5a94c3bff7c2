/*
 * Fetches the legacy adapter component from the shared Tapsell internals. When none is available
 * it logs an error, using the argument as the log message with an exception attached for its stack
 * trace, and returns null, so callers must check for null.
 */
package ir.tapsell.mediation.adapter.legacy.internal;

import android.util.Log;

import ir.tapsell.mediation.core.LogTag;
import ir.tapsell.mediation.core.internal.TapsellException;
import ir.tapsell.mediation.core.internal.TapsellInternals;

public final class LegacyAdapterLookup {
	public static final LegacyAdapterComponent getLegacyAdapter(String str) {
                LegacyAdapterComponent baseLegacyAdapterInterface = TapsellInternals.INSTANCE.getComponent(LegacyAdapterComponent.class);
                if (baseLegacyAdapterInterface == null) {
			Log.e(LogTag.T_TAPSELL(), str, new TapsellException("Unable to obtain the Tapsell Legacy adapter component. " +
					"This probably means that the Tapsell initialization has failed."));
			return null;
		}

		return baseLegacyAdapterInterface;
	}
}
