/*
 * Three visibilities an element can take; toViewVisibility maps each to the View constant of the
 * same meaning, and Companion builds one from a server Visibility by constant name.
 */
package ir.tapsell.mediation.billboard.internal;

import android.view.View;

import kotlin.NoWhenBranchMatchedException;

public enum ViewVisibility {
	GONE, INVISIBLE, VISIBLE;

	public static final VisibilityCompanion Companion = new VisibilityCompanion();

	/**
	 * Converts to the View visibility constants; declaration order here does not follow their
	 * numeric values.
	 */
	public final int toViewVisibility() {
		int viewVisibility;

		switch (this) {
			case VISIBLE:
				viewVisibility = View.VISIBLE;
				break;
			case INVISIBLE:
				viewVisibility = View.INVISIBLE;
				break;
			case GONE:
				viewVisibility = View.GONE;
				break;
			default:
				// Only reachable if a constant is added without a case.
				throw new NoWhenBranchMatchedException();
		}

		return viewVisibility;
	}
}
