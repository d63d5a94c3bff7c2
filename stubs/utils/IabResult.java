/* Replacement for the in-app-billing helper's outside code (package utils): the result of one helper operation. */
package utils;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // Appends the raw number, whereas the sample helper appends the code's text description.
        this.message = message + " (response: " + response + ")";
    }

    public int getResponse() { return response; }
    public String getMessage() { return message; }
    public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + message; }
}
