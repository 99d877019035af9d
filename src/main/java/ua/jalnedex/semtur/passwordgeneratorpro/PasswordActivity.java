/*
 * Hosts a PasswordFragment through FragmentHostActivity's createFragment.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.support.v4.app.Fragment;

public class PasswordActivity extends FragmentHostActivity {
    @Override
    protected Fragment createFragment() {
        return new PasswordFragment();
    }
}
