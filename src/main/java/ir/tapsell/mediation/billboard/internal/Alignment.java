/*
 * Maps each alignment to an Android Gravity flag; CENTER centres on both axes, while LEFT and
 * RIGHT set only the horizontal position.
 */
package ir.tapsell.mediation.billboard.internal;

import android.view.Gravity;

import kotlin.NoWhenBranchMatchedException;

public enum Alignment {
	CENTER, LEFT, RIGHT;

	public final int getToGravity() {
		int gravity;

		switch (this) {
			case LEFT:
				gravity = Gravity.LEFT;
				break;
			case CENTER:
				gravity = Gravity.CENTER;
				break;
			case RIGHT:
				gravity = Gravity.RIGHT;
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}

		return gravity;
	}
}
