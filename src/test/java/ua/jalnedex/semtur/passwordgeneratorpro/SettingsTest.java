/*
 * Robolectric tests for the Settings screen, the wide two-pane layout, the About dialog and the
 * rate prompt. Each test stores preferences through PasswordPrefs, starts the app with
 * StartTest.launch, works the menus, buttons and dialogs, and checks both the views and the stored
 * values. shownDialog, press and isLightTheme are package-visible and are used by EntropyTest too.
 * Dialog fragments are found by tag after the main looper runs, and a null result means no such
 * dialog is showing.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings, the two-pane layout, About and the rate prompt, from the launcher as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms.
     */
    private static final long FIVE_DAYS = 5L * 24 * 60 * 60 * 1000;
    private final Context app = RuntimeEnvironment.getApplication();

    static DialogFragment shownDialog(Activity activity, String tag) {
        // Running the main looper lets pending fragment transactions commit before the tag lookup;
        // the lookup gives null when no fragment has that tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Dialog buttons run their listeners through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Run after the click, so a dismissal has already happened when the caller checks
        // isShowing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean isLightTheme(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, value, true);
        // The resolved boolean attribute comes back in data, non-zero for a light theme.
        return value.data != 0;
    }

    private static String label(Activity activity) {
        // The numbers checkbox label is used to tell which language is in force.
        return ((TextView) activity.findViewById(R.id.checkbox_numbers)).getText().toString();
    }

    private static void assertRemindsInFiveDays(Context context, long before) {
        long date = PasswordPrefs.getRateAppReminderDate(context);
        // The date must fall between before + 5 days and now + 5 days, which allows for time
        // passing during the test.
        assertTrue(date >= before + FIVE_DAYS && date <= System.currentTimeMillis() + FIVE_DAYS);
    }

    @Test
    public void settingsScreenShowsSavesAndClosesAndTheNextStartAppliesIt() throws Exception {
        PasswordPrefs.setAppTheme(app, R.style.AppThemeDark);
        PasswordPrefs.setAppLanguage(app, "en");
        PasswordPrefs.setEntropySetting(app, "OS_entropy");
        // The three preferences are written before launch so the options and settings screens
        // start from them.
        Activity options = StartTest.launch();
        shadowOf(options).clickMenuItem(R.id.menu_item_settings);
        Intent intent = shadowOf(options).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("Settings", settings.getTitle().toString());
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButton_theme_dark)).isChecked());
        Spinner languages = settings.findViewById(R.id.spinner_language);
        // Stored "en" shows as spinner position 1; position 2 is saved below as "ru".
        assertEquals(1, languages.getSelectedItemPosition());
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButton_entropy_os)).isChecked());

        settings.findViewById(R.id.radioButton_theme_light).performClick();
        languages.setSelection(2);
        settings.findViewById(R.id.radioButton_entropy_os_with_sys_params).performClick();
        // Save writes theme, language and entropy at once and shows a toast; Close then finishes
        // the screen.
        settings.findViewById(R.id.button_options_save).performClick();
        assertEquals(settings.getString(R.string.toast_options_save), ShadowToast.getTextOfLatestToast());
        assertEquals(R.style.AppTheme, PasswordPrefs.getAppTheme(app));
        assertEquals("ru", PasswordPrefs.getAppLanguage(app));
        assertEquals("OS_entropy_with_some_system_parameters", PasswordPrefs.getEntropySetting(app));
        settings.findViewById(R.id.button_options_close).performClick();
        assertTrue(settings.isFinishing());

        Activity next = StartTest.launch();
        assertTrue(isLightTheme(next));
        // The next start shows the light theme and the Russian label.
        assertEquals("Цифры (0-9)", label(next));
    }

    @Test
    @Config(qualifiers = "uk")
    public void eachStoredLanguageAndThemeApplies() throws Exception {
        String[][] languages = {{"", "Цифри (0-9)"}, {"default", "Цифри (0-9)"}, {"en", "Numbers (0-9)"},
                {"ru", "Цифры (0-9)"}, {"uk", "Цифри (0-9)"}};
        for (String[] language : languages) {
            PasswordPrefs.setAppLanguage(app, language[0]);
            // The stored value is the message, naming the entry that failed.
            assertEquals(language[0], language[1], label(StartTest.launch()));
        }
        PasswordPrefs.setAppTheme(app, R.style.AppThemeDark);
        assertFalse(isLightTheme(StartTest.launch()));
        PasswordPrefs.setAppTheme(app, R.style.AppTheme);
        assertTrue(isLightTheme(StartTest.launch()));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void twoPaneShowsPasswordBesideOptionsAndSettingsAsDialog() throws Exception {
        Activity activity = StartTest.launch();
        activity.findViewById(R.id.button_generate_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Generate fills the pane in the same activity instead of starting another one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        View pane = activity.findViewById(R.id.password_fragment_container);
        // Eight characters, the first-start length.
        assertEquals(8, ((TextView) pane.findViewById(R.id.edit_password)).length());
        // The pane's own Generate button is hidden here.
        assertEquals(View.INVISIBLE, pane.findViewById(R.id.button_generate_password).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.menu_item_settings);
        // In two-pane mode Settings opens as a dialog fragment, not an activity.
        DialogFragment settings = shownDialog(activity, "SettingsDialog");
        assertTrue(settings.getDialog().isShowing());
        assertEquals(View.VISIBLE, settings.getDialog().findViewById(R.id.text_options).getVisibility());
        settings.getDialog().findViewById(R.id.button_options_close).performClick();
        // Close removes the dialog fragment but leaves the activity running.
        assertNull(shownDialog(activity, "SettingsDialog"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutDialogOpensStorePageAndCloses() throws Exception {
        Activity activity = StartTest.launch();
        shadowOf(activity).clickMenuItem(R.id.menu_item_about_app);
        AlertDialog about = (AlertDialog) shownDialog(activity, "AboutAppDialog").getDialog();
        about.findViewById(R.id.text_rate_app).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate link opens the app's store page by its package id.
        assertEquals("market://details?id=ua.jalnedex.semtur.passwordgeneratorpro", store.getDataString());
        // With no store app the tap says so and the app goes on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.text_rate_app).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ActivityNotFoundException"));

        press(about, DialogInterface.BUTTON_POSITIVE);
        assertFalse(about.isShowing());
    }

    @Test
    public void ratePromptArmsShowsAndRecordsTheAnswer() throws Exception {
        // Taken before launch so the reminder window can be checked.
        long before = System.currentTimeMillis();
        Activity activity = StartTest.launch();
        assertNull(shownDialog(activity, "RateAppDialog"));
        // The first start shows no prompt but sets the reminder five days ahead.
        assertRemindsInFiveDays(app, before);

        // A date in the past makes the next launch show the prompt.
        PasswordPrefs.setRateAppReminderDate(app, before - 1);
        activity = StartTest.launch();
        AlertDialog dialog = (AlertDialog) shownDialog(activity, "RateAppDialog").getDialog();
        assertEquals("1.0", PasswordPrefs.getAppVersion(app));
        // The negative answer sets the reminder five days ahead again.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertRemindsInFiveDays(app, before);

        // With no store app, rating fails and the reminder stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PasswordPrefs.setRateAppReminderDate(app, before - 1);
        activity = StartTest.launch();
        dialog = (AlertDialog) shownDialog(activity, "RateAppDialog").getDialog();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ActivityNotFoundException"));
        // A failed rating leaves the past date in place, so the prompt stays due.
        assertEquals(before - 1, PasswordPrefs.getRateAppReminderDate(app));
        // With store lookups working again, the next positive answer can succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        activity = StartTest.launch();
        dialog = (AlertDialog) shownDialog(activity, "RateAppDialog").getDialog();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        // -1 marks the app as rated.
        assertEquals(-1, PasswordPrefs.getRateAppReminderDate(app));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=ua.jalnedex.semtur.passwordgeneratorpro", store.getDataString());

        // Rated: no prompt for this version, the reminder again once another version is stored.
        activity = StartTest.launch();
        assertNull(shownDialog(activity, "RateAppDialog"));
        assertEquals(-1, PasswordPrefs.getRateAppReminderDate(app));
        // Storing another version sets the reminder again on the next start, without showing the
        // prompt on that start.
        PasswordPrefs.setAppVersion(app, "0.9");
        activity = StartTest.launch();
        assertNull(shownDialog(activity, "RateAppDialog"));
        assertRemindsInFiveDays(app, before);
    }
}
