/*
 * Fetches the mediator component from the SDK internals. When it is absent, it logs an error under
 * the caller's tag and returns null.
 */
package ir.tapsell.mediation.unity;

import android.util.Log;

import ir.tapsell.mediation.core.LogTag;
import ir.tapsell.mediation.core.internal.TapsellException;
import ir.tapsell.mediation.core.internal.TapsellInternals;
import ir.tapsell.mediation.di.MediatorComponent;

public final class MediatorLookup {

    public static final MediatorComponent getComponent(String tag) {
        MediatorComponent component = TapsellInternals.INSTANCE.getComponent(MediatorComponent.class);
        if (component == null) {
            // The component is missing when the initialization has failed
            Log.e(LogTag.T_TAPSELL(), tag,
                    new TapsellException("Unable to obtain the Tapsell mediator component. This " +
                            "probably means that the Tapsell initialization has failed."));
            // Callers must handle a null result, because the exception is only logged and never
            // thrown.
            return null;
        }
        return component;
    }
}
