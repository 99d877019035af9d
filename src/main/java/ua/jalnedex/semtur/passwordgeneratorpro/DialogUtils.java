package ua.jalnedex.semtur.passwordgeneratorpro;

/**
 * Class implements helper static methods
 */
public class DialogUtils {
    public static void showAboutDialog(android.support.v4.app.FragmentActivity activity) {
        android.support.v4.app.DialogFragment aboutDialog = new AboutAppDialog();
        aboutDialog.show(activity.getSupportFragmentManager(), "AboutAppDialog");
    }

    /**
     * isTabletUI selects a dialog over the current activity; otherwise a full settings activity is
     * started.
     */
    public static void showSettingsDialog(android.support.v4.app.FragmentActivity activity, boolean isTabletUI) {
        if (isTabletUI) {
            android.support.v4.app.DialogFragment settingsDialog = SettingsFragment.newInstance(isTabletUI);
            settingsDialog.show(activity.getSupportFragmentManager(), "SettingsDialog");
        }
        else {
            // The device is smartphone, so show the fragment as a new Activity.
            activity.startActivity(SettingsActivity.createIntent(activity));
        }
    }
}
