/*
 * Returns the error message of a failed request state, and null for any other state or for a null
 * argument.
 */
package ir.tapsell.mediation.ad.request.state;

public abstract class RequestStateUtils {
	public static String getFailureMessage(AdNetworkRequestState adNetworkRequestState) {
		if (adNetworkRequestState instanceof FailedRequestState) {
			return ((FailedRequestState) adNetworkRequestState).getErrorMessage();
		}

		return null;
	}
}
