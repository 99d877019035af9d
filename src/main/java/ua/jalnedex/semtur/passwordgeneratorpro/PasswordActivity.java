package ua.jalnedex.semtur.passwordgeneratorpro;

/**
 * Hosts a single PasswordFragment.
 */
public class PasswordActivity extends FragmentHostActivity {
    @Override
    protected android.support.v4.app.Fragment createFragment() {
        return new PasswordFragment();
    }
}
