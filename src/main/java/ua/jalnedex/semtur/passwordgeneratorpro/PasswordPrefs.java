/*
 * Static read and write helpers over the app's default SharedPreferences, one fixed key per
 * setting. Setters use apply(), which updates the in-memory values at once and writes to disk in
 * the background. Each getter supplies a default when its key has never been stored. The checkbox
 * save and load methods share the same eight keys, so a map from loadCheckboxStates can be passed
 * straight back to saveCheckboxStates.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;

/**
 * Class implements methods that allow saving/restoring preferences to/from SharedPreferences
 */
public class PasswordPrefs {

    /**
     * RateAppDialog stores -1 here after opening the store page, or a future time in milliseconds
     * for "remind me later".
     */
    public static void setRateAppReminderDate(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("rateAppReminderDate", time).apply();
    }

    /**
     * Stores the value as given; range checks happen in the callers.
     */
    public static void setPasswordLength(Context context, int length) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("passwordLength", length).apply();
    }

    public static void setEntropySetting(Context context, String setting) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("entropySetting", setting).apply();
    }

    public static void setCustomChars(Context context, String customChars) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("customChars", customChars).apply();
    }

    public static void setAppVersion(Context context, String version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("appVersion", version).apply();
    }

    public static void setAppLanguage(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("appLanguage", language).apply();
    }

    public static void setAppTheme(Context context, int theme) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("appTheme", theme).apply();
    }

    /**
     * Every one of the eight keys must be present with a non-null value, because each Boolean is
     * unboxed for putBoolean and a missing key would throw NullPointerException. All eight are
     * written in one editor, so they are applied together.
     */
    public static void saveCheckboxStates(Context context, HashMap<String, Boolean> chars) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("isUpperCase", chars.get("isUpperCase"))
                .putBoolean("isLowerCase", chars.get("isLowerCase"))
                .putBoolean("isNumbers", chars.get("isNumbers"))
                .putBoolean("isSpace", chars.get("isSpace"))
                .putBoolean("isSpecChars", chars.get("isSpecChars"))
                .putBoolean("isBrackets", chars.get("isBrackets"))
                .putBoolean("dontRepeatChars", chars.get("dontRepeatChars"))
                .putBoolean("isExcludeSimilarChars", chars.get("isExcludeSimilarChars"))
                .apply();
    }

    public static long getRateAppReminderDate(Context context) {
         // Returns 0 when no reminder date has been stored yet.
         return PreferenceManager.getDefaultSharedPreferences(context).
                getLong("rateAppReminderDate", 0);
    }

    public static String getEntropySetting(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString("entropySetting", "use_some_system_parameters_for_entropy");
    }

    public static String getCustomChars(Context context) {
        // An empty string is returned when nothing has been stored, which the fragment's charset
        // count treats as zero custom characters.
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString("customChars", "");
    }

    public static String getAppVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString("appVersion", "");
    }

    public static String getAppLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getString("appLanguage", "");
    }

    public static int getAppTheme(Context context) {
        // The stored value is a style resource id, and the default is the app's base theme.
        return PreferenceManager.getDefaultSharedPreferences(context).
                getInt("appTheme", R.style.AppTheme);
    }

    public static int getPasswordLength(Context context) {
        // The default of 8 matches the fragment's starting currentLength.
        return  PreferenceManager.getDefaultSharedPreferences(context).
                getInt("passwordLength", 8);
    }

    /**
     * Builds a fresh map on each call. By default upper case, lower case and numbers are on, and
     * every other option is off.
     */
    public static HashMap<String, Boolean> loadCheckboxStates(Context context) {
        HashMap<String, Boolean> chars = new HashMap<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        chars.put("isUpperCase", prefs.getBoolean("isUpperCase", true));
        chars.put("isLowerCase", prefs.getBoolean("isLowerCase", true));
        chars.put("isNumbers", prefs.getBoolean("isNumbers", true));
        chars.put("isSpace", prefs.getBoolean("isSpace", false));
        chars.put("isSpecChars", prefs.getBoolean("isSpecChars", false));
        chars.put("isBrackets", prefs.getBoolean("isBrackets", false));
        chars.put("dontRepeatChars", prefs.getBoolean("dontRepeatChars", false));
        chars.put("isExcludeSimilarChars", prefs.getBoolean("isExcludeSimilarChars", false));

        return chars;
    }
}
