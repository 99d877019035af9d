/*
 * Robolectric tests that store each entropy setting in PasswordPrefs, start the app through
 * StartTest.launch and check that the shared PasswordGenerator still gives an eight-character
 * alphanumeric password. The second test follows the user-entropy path. The launched options
 * screen asks for UserEntropyCollectorActivity, and the test builds that activity from the same
 * intent. It dismisses the collector's intro dialog, feeds fifty touches to its layout and reads
 * its private samples array by reflection. It then asks the generator again. Preferences are
 * written before each launch so that the new start sees them.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The entropy sources that Settings stores, and the user entropy collector they can start.
 */
@RunWith(RobolectricTestRunner.class)
public class EntropyTest {
    /**
     * Application context, used here only to write preferences before a launch.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void eachEntropySourceGivesAWorkingGenerator() throws Exception {
        // Each of the four settings goes through its own launch, and launch clears the generator
        // singleton, so no setting reuses a generator built under another one.
        for (String setting : new String[]{"use_some_system_parameters_for_entropy", "OS_entropy",
                "OS_entropy_with_some_system_parameters", "user_entropy"}) {
            PasswordPrefs.setEntropySetting(app, setting);
            Activity activity = StartTest.launch();
            String password = PasswordGenerator.getInstance(activity).generatePassword();
            // The first-start options are upper case, lower case and digits at length 8, hence the
            // pattern; the setting in the message names the source that failed.
            assertTrue(setting + ": " + password, password.matches("[A-Za-z0-9]{8}"));
        }
    }

    @Test
    public void userEntropyCollectorTakesFiftyTouchesThenFeedsTheGenerator() throws Exception {
        PasswordPrefs.setEntropySetting(app, "user_entropy");
        PasswordPrefs.setAppTheme(app, R.style.AppThemeDark);
        Activity options = StartTest.launch();
        // With user_entropy stored, the launch itself is expected to ask for the collector, so the
        // next started intent must name it.
        Intent intent = shadowOf(options).getNextStartedActivity();
        assertEquals(UserEntropyCollectorActivity.class.getName(), intent.getComponent().getClassName());

        // Built from that intent so the collector gets whatever extras the options screen put in
        // it.
        Activity collector = Robolectric.buildActivity(UserEntropyCollectorActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) SettingsTest.shownDialog(collector, "UserEntropyCollectorDialog").getDialog();
        assertTrue(dialog.isShowing());
        // The stored theme applies here too.
        assertFalse(SettingsTest.isLightTheme(collector));
        SettingsTest.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());

        View layout = collector.findViewById(R.id.layout);
        TextView progress = collector.findViewById(R.id.progressBar);
        // The action is taken by i % 3, so touch 1 is a move, 2 an up and 3 a down, and all three
        // kinds come round in turn.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 1; i <= 50; i++) {
            // Time and coordinates change with every touch; at i = 50 the point is x 500, y 150,
            // so all coordinates stay positive.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i % 3], 10 * i, 500 - 7 * i, 0));
            // Each touch adds 2 %, so the fiftieth reads "100 %".
            assertEquals(2 * i + " %", progress.getText().toString());
            // Even at 100 % the collector stays open; only the touch after that finishes it.
            assertFalse(collector.isFinishing());
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 51, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(collector.isFinishing());
        // Every touch, moves included, leaves a sample.
        Field samples = UserEntropyCollectorActivity.class.getDeclaredField("samples");
        samples.setAccessible(true);
        // A delta of 0.0 makes each element fail only when it is exactly zero.
        for (double sample : (double[]) samples.get(collector)) {
            assertNotEquals(0.0, sample, 0.0);
        }

        // No new launch clears the singleton here, so this is the same generator that the
        // collector fed.
        String password = PasswordGenerator.getInstance(options).generatePassword();
        assertTrue(password, password.matches("[A-Za-z0-9]{8}"));
    }
}
