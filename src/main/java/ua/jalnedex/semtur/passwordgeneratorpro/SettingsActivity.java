/*
 * Hosts SettingsFragment as its own screen, titled from menu_settings; createIntent gives callers
 * the Intent that starts it.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class SettingsActivity extends FragmentHostActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected Fragment createFragment() {
        setTitle(R.string.menu_settings);
        return SettingsFragment.newInstance(false);
    }
}
