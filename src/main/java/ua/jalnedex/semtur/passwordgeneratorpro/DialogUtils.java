package ua.jalnedex.semtur.passwordgeneratorpro;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Class implements helper static methods
 */
public class DialogUtils {
    public static void showAboutDialog(FragmentActivity activity) {
        DialogFragment aboutDialog = new AboutAppDialog();
        aboutDialog.show(activity.getSupportFragmentManager(), "AboutAppDialog");
    }

    /**
     * isTabletUI selects a dialog over the current activity; otherwise a full settings activity is
     * started.
     */
    public static void showSettingsDialog(FragmentActivity activity, boolean isTabletUI) {
        if (isTabletUI) {
            DialogFragment settingsDialog = SettingsFragment.newInstance(isTabletUI);
            settingsDialog.show(activity.getSupportFragmentManager(), "SettingsDialog");
        }
        else {
            // The device is smartphone, so show the fragment as a new Activity.
            activity.startActivity(SettingsActivity.createIntent(activity));
        }
    }
}
