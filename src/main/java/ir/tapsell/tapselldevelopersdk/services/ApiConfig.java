/*
 * Builds every endpoint URL from a base that is read again on each call, so a change to the system
 * property affects the next request without a restart.
 */
package ir.tapsell.tapselldevelopersdk.services;

/**
 * URLs of the developer SDK's server. The base URL can be replaced with the system property
 * {@value #BASE_URL_PROPERTY}.
 */
public class ApiConfig {

    public static final String BASE_URL_PROPERTY = "devsdk.base.url";

    private static String base() {
        // Falls back to the built-in server when the property is not set.
        String base = System.getProperty(BASE_URL_PROPERTY, "https://api.tapsell.ir/api/v1/");
        // Ensures the base ends with exactly one slash before paths are appended; a base ending in
        // api becomes api/, and one already ending in a slash is left alone.
        return base.endsWith("/") ? base : base + "/";
    }

    public static String getSuggestionsUrl() {
        return base() + "suggestions/";
    }

    public static String getSuggestionUrl(String suggestionId) {
        // The id is inserted as given, with no URL encoding; the same holds for the award code.
        return base() + "suggestions/" + suggestionId + "/";
    }

    public static String getSuggestionResultUrl() {
        return base() + "suggestions/result/";
    }

    public static String getMessagesUrl() {
        return base() + "messages/";
    }

    public static String getAwardCodeUrl(String code) {
        return base() + "award-codes/" + code + "/";
    }

    public static String getReportUrl() {
        return base() + "reports/";
    }
}
