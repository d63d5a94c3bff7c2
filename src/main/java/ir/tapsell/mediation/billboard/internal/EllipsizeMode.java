/*
 * Maps each mode to the matching TextUtils.TruncateAt and carries a separate int value that is not
 * the ordinal: START has ordinal 0 but value 1, END has value 2 and MARQUEE has value 3.
 */
package ir.tapsell.mediation.billboard.internal;

import android.text.TextUtils.TruncateAt;

import kotlin.NoWhenBranchMatchedException;

public enum EllipsizeMode {
	START(1), END(2), MARQUEE(3);

	private final int value;

	public final TruncateAt getTruncateAt() {
		TruncateAt fromEllipsize;

		switch (this) {
			case START:
				fromEllipsize = TruncateAt.START;
				break;
			case END:
				fromEllipsize = TruncateAt.END;
				break;
			case MARQUEE:
				fromEllipsize = TruncateAt.MARQUEE;
				break;
			default:
				throw new NoWhenBranchMatchedException();
		}

		return fromEllipsize;
	}

	public final int getValue() {
		return value;
	}

	private EllipsizeMode(int value) {
		this.value = value;
	}
}
