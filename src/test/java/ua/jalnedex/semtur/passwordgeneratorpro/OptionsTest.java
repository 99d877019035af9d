/*
 * Tests that drive the options screen by clicking and typing into its views, and the password
 * screen that Generate opens. Before each test, setUp launches a fresh options activity. The
 * helpers look up views by id in the activity field, so reassigning that field points every helper
 * at a new screen. generate presses Generate, checks that the started intent names
 * PasswordActivity and builds that activity from it; password and bits then read from the second
 * screen. Option changes are checked through the PasswordGenerator singleton and through the texts
 * and enabled states they change.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The options screen and the password screen, from the launcher as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    /**
     * Current options screen; set by setUp and replaced where a test relaunches the app.
     */
    private Activity activity;

    /**
     * Clicks in the order given; each click toggles a checkbox, so clicking one twice restores it.
     */
    private void click(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    /**
     * A TextView cast also serves EditText fields, which extend it.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void setText(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Presses Generate and starts the PasswordActivity that it asks for. */
    private Activity generate() {
        click(R.id.button_generate_password);
        // Robolectric takes the intent off its queue, so each generate call sees only the activity
        // its own press started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views hold the
        // generated password.
        return Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
    }

    private static String password(Activity passwordActivity) {
        return ((EditText) passwordActivity.findViewById(R.id.edit_password)).getText().toString();
    }

    private static String bits(Activity passwordActivity) {
        return ((TextView) passwordActivity.findViewById(R.id.bar_password_strength)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        // launch clears the generator singleton, so no test sees options another test left in it.
        activity = StartTest.launch();
    }

    @Test
    public void charSetsChangeThePoolAndAnEmptyPoolDisablesInput() {
        PasswordGenerator generator = PasswordGenerator.getInstance(activity);
        // Three first-start sets give 26 + 26 + 10 = 62.
        assertEquals(62, generator.getCharsetSize());
        click(R.id.checkbox_special_chars);
        click(R.id.checkbox_brackets);
        click(R.id.checkbox_space);
        // Special characters add 23, brackets 8 and space 1, for 94.
        assertEquals(62 + 23 + 8 + 1, generator.getCharsetSize());
        setText(R.id.edit_custom_char_set, "xyz");
        // One line per chosen set, with the custom text last; space is counted in the pool but has
        // no line here.
        assertEquals("Upper case letters (A-Z)\nLower case letters (a-z)\nNumbers (0-9)\n"
                + "Special characters (!@#$…)\nBrackets ([{<>}])\nxyz", text(R.id.text_chars));

        // The custom text is emptied first so that unchecking all six sets leaves nothing in the
        // pool.
        setText(R.id.edit_custom_char_set, "");
        click(R.id.checkbox_upper_case, R.id.checkbox_lower_case, R.id.checkbox_numbers,
                R.id.checkbox_special_chars, R.id.checkbox_brackets, R.id.checkbox_space);
        assertEquals(0, generator.getCharsetSize());
        assertFalse(activity.findViewById(R.id.edit_password_length).isEnabled());
        assertFalse(activity.findViewById(R.id.seekBar_password_length).isEnabled());
        assertFalse(activity.findViewById(R.id.button_generate_password).isEnabled());
        // An empty pool also brings up a warning toast.
        assertEquals(activity.getString(R.string.toast_warning), ShadowToast.getTextOfLatestToast());

        // Custom characters alone make the pool non-empty again and re-enable Generate.
        setText(R.id.edit_custom_char_set, "ab");
        assertTrue(activity.findViewById(R.id.button_generate_password).isEnabled());
    }

    @Test
    public void lengthFieldAndSeekBarFollowEachOtherWithinOneToHundred() {
        SeekBar seekBar = activity.findViewById(R.id.seekBar_password_length);
        // The typed length moves the bar.
        setText(R.id.edit_password_length, "20");
        assertEquals(20, seekBar.getProgress());
        // A user's move of the bar (one key step is 5) is written back into the field.
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("25", text(R.id.edit_password_length));
        // Out-of-range input is rewritten: 0 becomes 1, 150 becomes 100, and the bar follows the
        // rewritten value.
        setText(R.id.edit_password_length, "0");
        assertEquals("1", text(R.id.edit_password_length));
        setText(R.id.edit_password_length, "150");
        assertEquals("100", text(R.id.edit_password_length));
        assertEquals(100, seekBar.getProgress());
        // The field can be cleared to type a new number; Generate then gives no password.
        setText(R.id.edit_password_length, "");
        assertEquals("", text(R.id.edit_password_length));
        // An empty length still opens the password screen, but with no password in it.
        assertEquals("", password(generate()));
    }

    @Test
    public void dontRepeatCapsTheLengthAndGivesNoRepeats() {
        setText(R.id.edit_password_length, "50");
        // Turning on no-repeat rewrites the length field down to the cap and shows a warning.
        click(R.id.checkbox_do_not_repeat_chars);
        // 62 characters less 30 % (18)
        assertEquals("44", text(R.id.edit_password_length));
        assertEquals(activity.getString(R.string.text_warning), text(R.id.text_warning));

        String password = password(generate());
        assertEquals(44, password.length());
        // As many distinct characters as the length means no character is used twice.
        assertEquals(44, password.chars().distinct().count());

        // Turning no-repeat off clears the warning and lifts the cap, so 50 is kept.
        click(R.id.checkbox_do_not_repeat_chars);
        assertEquals("", text(R.id.text_warning));
        setText(R.id.edit_password_length, "50");
        assertEquals("50", text(R.id.edit_password_length));

        // Fewer distinct characters than the capped length (4 counted, 1 distinct, cap 3): no
        // password instead of an endless search.
        click(R.id.checkbox_do_not_repeat_chars);
        click(R.id.checkbox_upper_case, R.id.checkbox_lower_case, R.id.checkbox_numbers);
        setText(R.id.edit_custom_char_set, "aaaa");
        // The cap is worked out again when the custom text changes.
        assertEquals("3", text(R.id.edit_password_length));
        assertEquals("", password(generate()));
    }

    @Test
    public void generateShowsPasswordFromChosenSetsAndItsButtonsWork() {
        // Upper and lower case go off and space goes on; with similar characters excluded, the
        // output may hold only 2 to 9 and space.
        click(R.id.checkbox_upper_case);
        click(R.id.checkbox_lower_case);
        click(R.id.checkbox_space);
        click(R.id.checkBox_exclude_similar_chars);
        setText(R.id.edit_password_length, "100");

        Activity passwordActivity = generate();
        String password = password(passwordActivity);
        assertEquals(100, password.length());
        assertTrue(password, password.matches("[2-9 ]+"));
        // Among 100 characters at least one space is expected.
        assertTrue(password.contains(" "));
        // 100 characters from 11 give 345 bits
        TextView quality = passwordActivity.findViewById(R.id.text_password_quality);
        assertEquals(passwordActivity.getString(R.string.text_password_best), quality.getText().toString());
        // log2(11) is about 3.459, so 100 characters give 345.9, shown as 345; fractions are
        // dropped.
        assertEquals("345 bits", bits(passwordActivity));

        passwordActivity.findViewById(R.id.button_shuffle_password).performClick();
        String shuffled = password(passwordActivity);
        // A shuffle is expected to change the order of the characters.
        assertNotEquals(password, shuffled);
        char[] before = password.toCharArray(), after = shuffled.toCharArray();
        Arrays.sort(before);
        Arrays.sort(after);
        // Sorting both arrays shows the shuffle kept exactly the same characters.
        assertTrue(Arrays.equals(before, after));

        // The password screen's own Generate makes a new password with the same options.
        passwordActivity.findViewById(R.id.button_generate_password).performClick();
        String next = password(passwordActivity);
        assertNotEquals(shuffled, next);
        assertTrue(next.matches("[2-9 ]{100}"));

        passwordActivity.findViewById(R.id.button_copy_password_to_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) passwordActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the password in the first item of the primary clip.
        assertEquals(next, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(passwordActivity.getString(R.string.toast_copy_password_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void strengthTextAndColourFollowTheBands() throws Exception {
        Activity passwordActivity = generate();
        EditText field = passwordActivity.findViewById(R.id.edit_password);
        TextView quality = passwordActivity.findViewById(R.id.text_password_quality);
        // 62 characters: 9 give 53 bits, 10 give 59, 11 give 65, 22 give 130
        Object[][] bands = {
                {"", R.string.password_empty, 0xFF000000},
                {"aaaaaaaaa", R.string.password_weak, R.color.colorPasswordWeak},
                {"aaaaaaaaaa", R.string.text_password_medium, R.color.colorPasswordMedium},
                {"aaaaaaaaaaa", R.string.text_password_strong, R.color.colorPasswordStrong},
                {"aaaaaaaaaaaaaaaaaaaaaa", R.string.text_password_best, R.color.colorPasswordBest},
        };
        for (Object[] band : bands) {
            // Setting the field's text re-rates it at once; no Generate press is needed.
            field.setText((String) band[0]);
            assertEquals(passwordActivity.getString((Integer) band[1]), quality.getText().toString());
            // The empty band holds a raw opaque-black ARGB value, compared as it is; the other
            // bands hold colour resources that are resolved first.
            int colour = band[0].equals("") ? (Integer) band[2] : passwordActivity.getColor((Integer) band[2]);
            assertEquals(colour, quality.getCurrentTextColor());
        }
        assertEquals("130 bits", bits(passwordActivity));

        // Restored after a restart, before the options screen sized the charset: 8 of 62 give 47.
        StartTest.clearGenerator();
        // Built with no intent and with the singleton cleared, so the strength comes from a
        // generator the options screen never set up.
        passwordActivity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        assertEquals("47 bits", bits(passwordActivity));
        // Custom characters alone: 8 of 4 give 16.
        activity = StartTest.launch();
        click(R.id.checkbox_upper_case, R.id.checkbox_lower_case, R.id.checkbox_numbers);
        setText(R.id.edit_custom_char_set, "abcd");
        // log2(4) is exactly 2, so 8 characters give 16.
        assertEquals("16 bits", bits(generate()));
    }

    /** Presses Load, checks the picker it starts and answers it. */
    private void pick(int resultCode, Intent data) {
        click(R.id.button_load_custom_symbols);
        ShadowActivity shadow = shadowOf(activity);
        // Load starts an activity for a result; the record Robolectric keeps wraps the intent that
        // was sent.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("text/*", picker.getType());
        // Hands the answer back to the options screen as the result for the picker request.
        shadow.receiveResult(picker, resultCode, data);
    }

    @Test
    public void pickedTextFileFillsCustomSymbolsAndCancelOrErrorChangesNothing() throws Exception {
        // Three non-ASCII symbols written as UTF-8, so the check covers multi-byte characters
        // being read back whole.
        File file = File.createTempFile("symbols", ".txt");
        Files.write(file.toPath(), "§¤€".getBytes("UTF-8"));
        // A file: Uri that Robolectric's content resolver can open, answering as if the user had
        // picked that file.
        pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("§¤€", text(R.id.edit_custom_char_set));
        // The loaded symbols show as the last line of the chosen-sets text.
        assertTrue(text(R.id.text_chars).endsWith("\n§¤€"));

        // Cancel brings no data, and the field keeps its text.
        pick(Activity.RESULT_CANCELED, null);
        assertEquals("§¤€", text(R.id.edit_custom_char_set));

        File missing = new File(file.getParentFile(), "missing.txt");
        // The file was never created, so opening it fails; the field is unchanged and a toast
        // names the exception.
        pick(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        assertEquals("§¤€", text(R.id.edit_custom_char_set));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"));
    }

    @Test
    public void savedOptionsComeBackOnTheNextStart() throws Exception {
        // Numbers go off and space, brackets and exclude-similar go on; upper and lower case stay
        // at their first-start on.
        click(R.id.checkbox_numbers);
        click(R.id.checkbox_space);
        click(R.id.checkbox_brackets);
        click(R.id.checkBox_exclude_similar_chars);
        setText(R.id.edit_custom_char_set, "xyz");
        setText(R.id.edit_password_length, "12");
        // Save writes the current options and confirms with a toast.
        shadowOf(activity).clickMenuItem(R.id.menu_item_save);
        assertEquals(activity.getString(R.string.options_saved), ShadowToast.getTextOfLatestToast());

        // The relaunch clears the singleton, so every value below must come from what Save stored.
        activity = StartTest.launch();
        PasswordGenerator generator = PasswordGenerator.getInstance(activity);
        assertFalse(generator.isNumbers());
        assertTrue(generator.isSpace() && generator.isBrackets() && generator.isExcludeSimilarChars());
        assertTrue(generator.isUpperCase() && generator.isLowerCase());
        assertFalse(generator.isSpecChars() || generator.isDontRepeatChars());
        assertEquals("xyz", generator.getExtraChars());
        assertEquals(12, generator.getPasswordLength());
        assertEquals("12", text(R.id.edit_password_length));
        assertEquals("xyz", text(R.id.edit_custom_char_set));
    }
}
