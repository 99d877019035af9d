package ua.jalnedex.semtur.passwordgeneratorpro;

/**
 * Class implements helper static methods
 */
public class DialogUtils {
    public static void showAboutDialog(android.support.v4.app.h activity) {
        android.support.v4.app.f aboutDialog = new AboutAppDialog();
        aboutDialog.a(activity.f(), "AboutAppDialog");
    }

    /**
     * isTabletUI selects a dialog over the current activity; otherwise a full settings activity is
     * started.
     */
    public static void showSettingsDialog(android.support.v4.app.h activity, boolean isTabletUI) {
        if (isTabletUI) {
            android.support.v4.app.f settingsDialog = SettingsFragment.newInstance(isTabletUI);
            settingsDialog.a(activity.f(), "SettingsDialog");
        }
        else {
            // The device is smartphone, so show the fragment as a new Activity.
            activity.startActivity(SettingsActivity.createIntent(activity));
        }
    }
}
