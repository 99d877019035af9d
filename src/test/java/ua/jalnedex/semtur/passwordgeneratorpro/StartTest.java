/*
 * Starts the app from the launcher intent that the package manager gives for the package, and
 * checks the options screen on a first start. The other test classes call launch and
 * clearGenerator. launch clears the PasswordGenerator singleton before it builds the launcher
 * activity, so each start creates a new generator. The test checks the first-start sets and
 * length, and the menu titles.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * Starts the app as Android does: the launcher intent that the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** PasswordGenerator is one instance per process; a new start of the app makes a new one. */
    static void clearGenerator() throws Exception {
        // Reads the private static field by reflection; set(null, null) writes a static field, so
        // no instance is needed.
        Field instance = PasswordGenerator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static Activity launch() throws Exception {
        // Cleared first so the activity built below makes its own generator.
        clearGenerator();
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so launch follows whatever activity
        // the manifest names.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, resume and makes the activity visible, so views and menu are
        // ready.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void launcherShowsFirstStartOptionsAndMenu() throws Exception {
        Activity activity = launch();

        // The manifest's launcher activity is the options screen.
        assertTrue(activity instanceof PasswordGeneratorActivity);
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_upper_case)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_lower_case)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox_numbers)).isChecked());
        for (int id : new int[]{R.id.checkbox_special_chars, R.id.checkbox_do_not_repeat_chars,
                R.id.checkBox_exclude_similar_chars, R.id.checkbox_space, R.id.checkbox_brackets}) {
            assertFalse(((CheckBox) activity.findViewById(id)).isChecked());
        }
        assertEquals("8", ((EditText) activity.findViewById(R.id.edit_password_length)).getText().toString());
        // Field and bar both start at length 8.
        assertEquals(8, ((SeekBar) activity.findViewById(R.id.seekBar_password_length)).getProgress());

        // setup created the options menu; its titles are checked in the default English resources.
        Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
        assertNotNull(menu);
        assertEquals("Save", menu.findItem(R.id.menu_item_save).getTitle().toString());
        assertEquals("Settings", menu.findItem(R.id.menu_item_settings).getTitle().toString());
        assertEquals("About", menu.findItem(R.id.menu_item_about_app).getTitle().toString());
    }
}
