/*
 * Wraps one private SharedPreferences file, "developer_sdk", behind a per-application singleton
 * and keeps three kinds of suggestion state in it: a comma-joined list of done ids plus the last
 * one marked, one "rule_<id>" entry per suggestion holding a space-separated completion rule, and
 * a string set of pending parallel jobs. getDoneSuggestions merges that list with every rule that
 * now passes into one request parameter. setDoneSuggestions then drops the reported ids and their
 * rules. Methods that read, change and write back the list or the job set are synchronized on the
 * instance so that two edits don't overwrite each other.
 */
package ir.tapsell.tapselldevelopersdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The SDK's saved state. Suggestions the user completed are reported to the server with each
 * suggestions request ("doneSuggestions", comma separated ids) until the server has them. A
 * suggestion counts as done when marked so, or when its local completion rule is met: always, a
 * package now installed, or a duration passed since the action was taken.
 */
public class AppPreferences {

    private static final String DEVELOPER_KEY = "developer_key";
    private static final String DONE = "done_suggestions";
    private static final String LAST_DONE = "last_done_suggestion";
    /**
     * RULE is a prefix: the suggestion id is appended to it, and getDoneSuggestions finds rules by
     * scanning keys for this prefix.
     */
    private static final String RULE = "rule_";
    private static final String JOBS = "parallel_jobs";
    private static final String TAP_COIN = "tap_coin_amount";
    private static final String VOLUME = "saved_volume";

    /**
     * Replaced whenever a caller's application context differs from the stored one, so each
     * application object gets its own instance.
     */
    private static AppPreferences instance;
    private final SharedPreferences prefs;
    private final Context context;

    /**
     * Keeps the application context rather than the caller's, so an activity passed in is not held
     * by the singleton.
     */
    private AppPreferences(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("developer_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new AppPreferences(context);
        return instance;
    }

    public void setDeveloperKey(String key) {
        prefs.edit().putString(DEVELOPER_KEY, key).apply();
    }

    public String getDeveloperKey() {
        return prefs.getString(DEVELOPER_KEY, null);
    }

    /**
     * Splits on commas, trims each piece and drops empty ones: " a, ,b" gives [a, b], and "" gives
     * an empty list, so a missing key reads as no ids.
     */
    private List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids.split(","))
            if (id.trim().length() > 0)
                list.add(id.trim());
        return list;
    }

    public synchronized Map<String, Object> getDoneSuggestions() {
        List<String> done = split(prefs.getString(DONE, ""));
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Scans every stored key: a key "rule_42" yields id "42", which is added once if its
            // rule holds and it is not already in the list.
            String id = entry.getKey().startsWith(RULE) ? entry.getKey().substring(RULE.length()) : null;
            if (id != null && !done.contains(id) && isRuleMet(String.valueOf(entry.getValue())))
                done.add(id);
        }
        Map<String, Object> map = new HashMap<>();
        // Joined back with commas: done "7" plus a met rule for "9" gives {doneSuggestions="7,9"},
        // and nothing done gives an empty value.
        map.put("doneSuggestions", TextUtils.join(",", done));
        return map;
    }

    /**
     * Reads the rule forms written by markAlwaysOk, saveCheckPack and saveDuration; a first word
     * other than always, package or duration counts as not met.
     */
    private boolean isRuleMet(String rule) {
        String[] parts = rule.split(" ");
        if (parts[0].equals("always"))
            return true;
        if (parts[0].equals("package")) {
            try {
                // Any installed package with that name meets the rule; NameNotFoundException means
                // it is not installed.
                context.getPackageManager().getPackageInfo(parts[1], 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        // A rule "duration 1000000 60" is met once the clock reaches 1000000 + 60 * 1000 = 1060000
        // ms; the 1000L factor makes the multiplication use long.
        return parts[0].equals("duration")
                && System.currentTimeMillis() >= Long.parseLong(parts[1]) + 1000L * Integer.parseInt(parts[2]);
    }

    /**
     * The server has received these done suggestions: they are no longer kept here.
     */
    public synchronized void setDoneSuggestions(String reported) {
        // Only the ids in reported are removed, from both the list and the rule entries, so ids
        // completed after the request went out stay to be reported next time.
        List<String> done = split(prefs.getString(DONE, ""));
        SharedPreferences.Editor editor = prefs.edit();
        for (String id : split(reported)) {
            done.remove(id);
            editor.remove(RULE + id);
        }
        editor.putString(DONE, TextUtils.join(",", done)).apply();
    }

    /**
     * Adds the id once and records it as LAST_DONE so that deleteSuggestionFromDone can undo
     * exactly this call.
     */
    public synchronized void markSuggestionDone(String suggestionId) {
        List<String> done = split(prefs.getString(DONE, ""));
        if (!done.contains(suggestionId))
            done.add(suggestionId);
        prefs.edit().putString(DONE, TextUtils.join(",", done)).putString(LAST_DONE, suggestionId).apply();
    }

    /**
     * Forgets the suggestion last marked done, so it can be taken again.
     */
    public synchronized void deleteSuggestionFromDone() {
        // Does nothing if no suggestion was marked since the last undo; the rule entry and
        // LAST_DONE are removed too, so a second call also does nothing.
        String last = prefs.getString(LAST_DONE, null);
        if (last == null)
            return;
        List<String> done = split(prefs.getString(DONE, ""));
        done.remove(last);
        prefs.edit().putString(DONE, TextUtils.join(",", done)).remove(RULE + last).remove(LAST_DONE).apply();
    }

    /**
     * Each rule setter overwrites any earlier rule for the same suggestion, since all of them
     * write the key RULE + id.
     */
    public void markAlwaysOk(String suggestionId) {
        prefs.edit().putString(RULE + suggestionId, "always").apply();
    }

    public void saveCheckPack(String suggestionId, String packageName) {
        prefs.edit().putString(RULE + suggestionId, "package " + packageName).apply();
    }

    public void addPendingPackageCheck(String suggestionId, String packageName) {
        saveCheckPack(suggestionId, packageName);
    }

    public void saveDuration(String suggestionId, int seconds) {
        // Stores the start time in milliseconds and the wait in seconds, in the order isRuleMet
        // reads them.
        prefs.edit().putString(RULE + suggestionId, "duration " + System.currentTimeMillis() + " " + seconds).apply();
    }

    public synchronized void saveParallelJob(String checker, UUID suggestionId, UUID callToActionId) {
        // Copied into a new HashSet before it is changed, because the set returned by getStringSet
        // must not be modified.
        Set<String> jobs = new HashSet<>(prefs.getStringSet(JOBS, new HashSet<String>()));
        // Stored as "suggestionId callToActionId checker"; the set keeps just one copy of an
        // identical job.
        jobs.add(suggestionId + " " + callToActionId + " " + checker);
        prefs.edit().putStringSet(JOBS, jobs).apply();
    }

    /**
     * @return the saved jobs as {checker, suggestionId, callToActionId}
     */
    public synchronized List<String[]> getParallelJobs() {
        List<String[]> jobs = new ArrayList<>();
        for (String job : prefs.getStringSet(JOBS, new HashSet<String>())) {
            // Split into at most three pieces so that any spaces in the checker stay in p[2]; the
            // pieces are then reordered with the checker first.
            String[] p = job.split(" ", 3);
            jobs.add(new String[]{p[2], p[0], p[1]});
        }
        return jobs;
    }

    public synchronized void removeParallelJob(String suggestionId) {
        Set<String> jobs = new HashSet<>(prefs.getStringSet(JOBS, new HashSet<String>()));
        // Iterates over a copy because removing from the set being iterated would throw
        // ConcurrentModificationException; matching on the id plus a space removes every job of
        // that suggestion.
        for (String job : new ArrayList<>(jobs))
            if (job.startsWith(suggestionId + " "))
                jobs.remove(job);
        prefs.edit().putStringSet(JOBS, jobs).apply();
    }

    public int getTapCoinAmount() {
        return prefs.getInt(TAP_COIN, 0);
    }

    public void setTapCoinAmount(int amount) {
        prefs.edit().putInt(TAP_COIN, amount).apply();
    }

    public int getSavedVolume() {
        return prefs.getInt(VOLUME, 0);
    }

    public void saveVolume(int volume) {
        prefs.edit().putInt(VOLUME, volume).apply();
    }

    /**
     * Kept in whatever units the caller passes; GetMessagesThread compares it directly with
     * message dates.
     */
    public void setNewCheckDate(long date) {
        prefs.edit().putLong("new_check_date", date).apply();
    }

    public long getNewCheckDate() {
        return prefs.getLong("new_check_date", 0);
    }

    public boolean isTutorialShown() {
        return prefs.getBoolean("tutorial_shown", false);
    }

    public void setTutorialShown() {
        prefs.edit().putBoolean("tutorial_shown", true).apply();
    }

    public boolean isPurchaseInProgress() {
        return getPurchasingProduct() != null;
    }

    public String getPurchasingProduct() {
        return prefs.getString("purchasing_product", null);
    }

    public boolean isSkuFilterEnabled() {
        return prefs.getBoolean("sku_filter_enabled", false);
    }

    public String getSelectedSku() {
        return prefs.getString("selected_sku", "");
    }
}
