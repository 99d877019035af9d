/*
 * Main screen activity that shows a PasswordGeneratorFragment. Each time its fragment is created,
 * it checks a stored reminder time to decide whether to show RateAppDialog. The stored value is
 * treated as -1, as 0, or as a time in milliseconds.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class PasswordGeneratorActivity extends FragmentHostActivity {
    private void checkRateAppPrompt() {
        long promptTime = PasswordPrefs.getRateAppReminderDate(this);

        // For -1, a reminder is scheduled only when the stored app version differs from the
        // current one; in either case no dialog is shown.
        if (promptTime == -1) {

            String currentVersion = getString(R.string.app_version);
            String lastVersion = PasswordPrefs.getAppVersion(this);

            if (!currentVersion.equals(lastVersion)) {
                // set interval for RateAppDialog invocation: 5 days
                PasswordPrefs.setRateAppReminderDate(this, System.currentTimeMillis() + 5 * 24 * 60 * 60 * 1000); // 5 days
            }

            return;
        }

        // 0 gets a first reminder five days from now, with no dialog this time.
        if (promptTime == 0) {
            // 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, which fits in an int before it is added to
            // the long time.
            PasswordPrefs.setRateAppReminderDate(this, System.currentTimeMillis() + 5 * 24 * 60 * 60 * 1000); // 5 days
            return;
        }

        // A due time shows the dialog; this method leaves the stored time as it is.
        if (promptTime <= System.currentTimeMillis()) {
            FragmentManager fm = getSupportFragmentManager();
            RateAppDialog dialog = new RateAppDialog();
            dialog.show(fm, "RateAppDialog");
        }
    }

    @Override
    protected Fragment createFragment() {
        checkRateAppPrompt();

        return new PasswordGeneratorFragment();
    }
}
