/*
 * Base activity for screens that each host one fragment. Before the superclass is created, it
 * applies the saved theme and, when a language is stored, switches the resource locale. It then
 * inflates a container layout and adds the subclass's fragment only if the container is still
 * empty.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

public abstract class FragmentHostActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the views are inflated
        // with it.
        setTheme(PasswordPrefs.getAppTheme(this));
        String lang = PasswordPrefs.getAppLanguage(this);
        // Apply the saved locale before the content view is inflated
        if (!lang.isEmpty()) {
            Resources resources = getResources();
            Configuration conf = resources.getConfiguration();
            Locale locale;
            // The value "default" selects the device locale instead of a language code.
            if(lang.equals("default")){
                locale = Locale.getDefault();
            }
            else locale = new Locale(lang);
            // setLocale exists only from API 17, so older versions assign the public field.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) conf.setLocale(locale);
            else conf.locale = locale;
            resources.updateConfiguration(conf, null);
            // Re-reads the app name so the title appears in the new locale.
            setTitle(R.string.app_name);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the earlier fragment into the container,
        // so creating one again would stack a duplicate.
        Fragment fragment = fm.findFragmentById(R.id.password_generator_fragment_container);
        if(fragment == null){
            fragment = createFragment();
            fm.beginTransaction().add(R.id.password_generator_fragment_container, fragment).commit();
        }
    }

}
