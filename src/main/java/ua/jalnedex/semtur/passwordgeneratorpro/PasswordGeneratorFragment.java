/*
 * Collects character-set and length options from checkboxes and text fields and writes them into
 * the shared PasswordGenerator settings object, then shows the generated password, either as a
 * fragment in a second pane or as a separate activity. Checkbox clicks update the settings at
 * once. Custom characters, exclude-similar and length are written only on generate or save. The
 * length text field, the seek bar and updateControls all share currentLength and maxLength, and
 * each of them clamps or mirrors the other controls. onCreate must obtain the settings before
 * onCreateView binds the views, attaches the listeners and restores the values.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class PasswordGeneratorFragment extends Fragment implements View.OnClickListener {

    private CheckBox upperCaseCheckBox;
    private CheckBox lowerCaseCheckBox;
    private CheckBox numbersCheckBox;
    private CheckBox specialCharsCheckBox;
    private CheckBox doNotRepeatCheckBox;
    private CheckBox excludeSimilarCheckBox;
    private CheckBox spaceCheckBox;
    private CheckBox bracketsCheckBox;

    private EditText customCharsEdit;
    private EditText passwordLengthEdit;
    private SeekBar passwordLengthSeekBar;
    private TextView warningText;
    private TextView charsText;
    private Button generateButton;
    private Button loadCustomSymbolsButton;

    /**
     * Settings instance from PasswordGenerator.getInstance, fetched in onCreate; every view
     * handler reads from or writes to this object.
     */
    private PasswordGenerator passwordSettings;

    /**
     * Live password length taken from the text field or the seek bar; 0 while the field is empty,
     * and kept within 1..maxLength otherwise.
     */
    private int currentLength = 8;
    /**
     * Upper bound for both length controls: 100 by default, lowered by updateControls while
     * no-repeat is checked.
     */
    private int maxLength = 100;

    /**
     * Pushes the fields that have no click listener into the settings, then opens the password
     * view.
     */
    private void generatePassword() {
        passwordSettings.setExcludeSimilarChars(excludeSimilarCheckBox.isChecked());
        passwordSettings.setExtraChars(customCharsEdit.getText().toString());
        // The live length, which is 0 when the field was left empty.
        passwordSettings.setPasswordLength(currentLength);
        // The container exists only in the two-pane layout, so its presence chooses an in-place
        // fragment swap over starting PasswordActivity.
        if (getActivity().findViewById(R.id.password_fragment_container) != null) {
            PasswordFragment passwordFragment = new PasswordFragment();
            getFragmentManager().beginTransaction().replace(R.id.password_fragment_container, passwordFragment).commit();
        } else {
            Intent intent = new Intent(getActivity(), PasswordActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The exclude-similar checkbox gets no listener here; its state reaches the settings through
     * generatePassword and the save menu item.
     */
    private void setClickListeners() {
        upperCaseCheckBox.setOnClickListener(this);
        lowerCaseCheckBox.setOnClickListener(this);
        numbersCheckBox.setOnClickListener(this);
        spaceCheckBox.setOnClickListener(this);
        specialCharsCheckBox.setOnClickListener(this);
        doNotRepeatCheckBox.setOnClickListener(this);
        bracketsCheckBox.setOnClickListener(this);
        generateButton.setOnClickListener(this);
        loadCustomSymbolsButton.setOnClickListener(this);
    }

    /**
     * Copies stored settings into the views. It runs after the watchers are attached, so setting
     * the length text goes through the length clamping, and setting the custom text triggers
     * updateControls.
     */
    private void restoreSettings() {
        upperCaseCheckBox.setChecked(passwordSettings.isUpperCase());
        lowerCaseCheckBox.setChecked(passwordSettings.isLowerCase());
        numbersCheckBox.setChecked(passwordSettings.isNumbers());
        spaceCheckBox.setChecked(passwordSettings.isSpace());
        specialCharsCheckBox.setChecked(passwordSettings.isSpecChars());
        bracketsCheckBox.setChecked(passwordSettings.isBrackets());
        doNotRepeatCheckBox.setChecked(passwordSettings.isDontRepeatChars());
        excludeSimilarCheckBox.setChecked(passwordSettings.isExcludeSimilarChars());
        customCharsEdit.setText(passwordSettings.getExtraChars());
        passwordLengthEdit.setText(String.valueOf(passwordSettings.getPasswordLength()));
    }

    /**
     * Must run before setClickListeners, restoreSettings and any listener, since all of them
     * dereference these fields.
     */
    private void bindViews(View v) {
        upperCaseCheckBox = v.findViewById(R.id.checkbox_upper_case);
        lowerCaseCheckBox = v.findViewById(R.id.checkbox_lower_case);
        numbersCheckBox = v.findViewById(R.id.checkbox_numbers);
        specialCharsCheckBox = v.findViewById(R.id.checkbox_special_chars);
        doNotRepeatCheckBox = v.findViewById(R.id.checkbox_do_not_repeat_chars);
        excludeSimilarCheckBox = v.findViewById(R.id.checkBox_exclude_similar_chars);
        spaceCheckBox = v.findViewById(R.id.checkbox_space);
        bracketsCheckBox = v.findViewById(R.id.checkbox_brackets);
        customCharsEdit = v.findViewById(R.id.edit_custom_char_set);
        passwordLengthEdit = v.findViewById(R.id.edit_password_length);
        passwordLengthSeekBar = v.findViewById(R.id.seekBar_password_length);
        warningText = v.findViewById(R.id.text_warning);
        charsText = v.findViewById(R.id.text_chars);
        generateButton = v.findViewById(R.id.button_generate_password);
        loadCustomSymbolsButton = v.findViewById(R.id.button_load_custom_symbols);
    }

    /**
     * Recomputes the enabled state and the length limit from the charset size. The size is the
     * settings' charset size plus the raw length of the custom text.
     */
    private void updateControls() {
        String customChars = customCharsEdit.getText().toString();
        int chars = passwordSettings.getCharsetSize() + customChars.length();

        // if char set is empty disable input controls
        if (chars == 0) {
            passwordLengthEdit.setEnabled(false);
            passwordLengthSeekBar.setEnabled(false);
            generateButton.setEnabled(false);
            Toast.makeText(getActivity(), getResources().getText(R.string.toast_warning), Toast.LENGTH_SHORT).show();
        } else {
            passwordLengthEdit.setEnabled(true);
            passwordLengthSeekBar.setEnabled(true);
            generateButton.setEnabled(true);
            if (doNotRepeatCheckBox.isChecked()) {
                // reduce max password length
                maxLength = chars - chars * 3 / 10;
                passwordLengthSeekBar.setMax(maxLength);
                // Lowering the bar's max alone does not update the text field, so both controls
                // are set to the new limit here.
                if (currentLength > maxLength) {
                    currentLength = maxLength;
                    passwordLengthSeekBar.setProgress(currentLength);
                    passwordLengthEdit.setText(String.valueOf(currentLength));
                }
            } else {
                // set max password length to default value
                maxLength = 100;
                // Resetting to 100 leaves currentLength as it is, because the old value is already
                // at most the new max.
                passwordLengthSeekBar.setMax(maxLength);
            }

            updateCharSetText();
        }


    }

    /**
     * Builds the preview shown in charsText: one line per checked group, in a fixed order,
     * followed by the custom text.
     */
    private void updateCharSetText() {
        StringBuilder chars = new StringBuilder();
        if (upperCaseCheckBox.isChecked()) {
            chars.append(getString(R.string.text_upper_case));
            chars.append("\n");
        }
        if (lowerCaseCheckBox.isChecked()) {
            chars.append(getString(R.string.text_lower_case));
            chars.append("\n");
        }
        if (numbersCheckBox.isChecked()) {
            chars.append(getString(R.string.text_numbers));
            chars.append("\n");
        }
        if (specialCharsCheckBox.isChecked()) {
            chars.append(getString(R.string.text_special_chars));
            chars.append("\n");
        }
        if (bracketsCheckBox.isChecked()) {
            chars.append(getString(R.string.text_brackets));
            chars.append("\n");
        }
        if (customCharsEdit.length() >= 0) {
            chars.append(customCharsEdit.getText());
        }

        charsText.setText(chars.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_password_generator, container, false);
        bindViews(v);
        setClickListeners();

        // password length editText listener
        passwordLengthEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field sets the length to 0 without rewriting the text, so the user
                // can keep typing.
                if (passwordLengthEdit.getText().toString().equals("")) {  // if editText is empty
                    currentLength = 0;
                } else {
                    currentLength = Integer.parseInt(passwordLengthEdit.getText().toString());

                    if (currentLength < 1) {
                        currentLength = 1;
                        // setText re-enters this watcher. On the second pass the value is in
                        // range, so it only sets the progress.
                        passwordLengthEdit.setText(String.valueOf(currentLength));
                    }

                    if (currentLength > maxLength) {
                        currentLength = maxLength;
                        passwordLengthEdit.setText(String.valueOf(currentLength));
                    }
                }

                // The seek bar itself clamps progress to its max.
                passwordLengthSeekBar.setProgress(currentLength);
            }
        });

        // SeekBar listener
        passwordLengthSeekBar.setMax(maxLength);
        passwordLengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls come with currentLength already set, so only the
                // user's moves are written back; an emptied field stays empty.
                if (fromUser) {
                    // The bar's range is 0..maxLength, so dragging to 0 writes "0", and the
                    // watcher then bumps it to 1.
                    currentLength = seekBar.getProgress();
                    passwordLengthEdit.setText(String.valueOf(currentLength));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Custom char set editText listener
        customCharsEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit to the custom characters changes the charset size, so the controls and
                // the preview are recomputed per keystroke.
                updateControls();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs last so restored values pass through the listeners attached above.
        restoreSettings();

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns early and leaves the custom characters unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        // Request code 0 is the one used by the load-custom-symbols button in onClick.
        if (requestCode == 0) {
            Uri uri = data.getData();
            ContentResolver cr = getActivity().getContentResolver();

            try {
                ParcelFileDescriptor pfd = cr.openFileDescriptor(uri, "r");
                FileReader fr = new FileReader(pfd.getFileDescriptor());
                char[] cbuf = new char[1024 * 1024];
                // A single read call fills at most 1,048,576 chars, and count is the number
                // actually read.
                int count = fr.read(cbuf);
                fr.close();
                pfd.close();
                // an empty file yields -1
                String s = count > 0 ? String.copyValueOf(cbuf, 0, count) : "";
                // Goes through the custom-chars watcher, so the controls and the preview refresh.
                customCharsEdit.setText(s);

            } catch (FileNotFoundException e) {
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps currentLength, maxLength and passwordSettings across
        // configuration changes, while onCreateView rebinds fresh views.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Must be set before onCreateView, whose restoreSettings and listeners read it.
        passwordSettings = PasswordGenerator.getInstance(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_settings:
                FragmentActivity activity = getActivity();
                // The same two-pane test as in generatePassword: no password container means the
                // phone layout, so settings open as an activity.
                if (activity.findViewById(R.id.password_fragment_container) == null) {
                    DialogUtils.showSettingsDialog(activity, false);
                } else {
                    DialogUtils.showSettingsDialog(activity, true);
                }
                return true;
            case R.id.menu_item_about_app:
                DialogUtils.showAboutDialog(getActivity());
                return true;
            case R.id.menu_item_save:
                // Writes the same three values as generatePassword before saving, so the saved
                // settings match what is on screen.
                passwordSettings.setExcludeSimilarChars(excludeSimilarCheckBox.isChecked());
                passwordSettings.setExtraChars(customCharsEdit.getText().toString());
                passwordSettings.setPasswordLength(currentLength);
                passwordSettings.saveSettings();
                Toast.makeText(getActivity(), getString(R.string.options_saved), Toast.LENGTH_SHORT).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Checkbox cases copy the new checked state into the settings. The generate and load cases
        // start other screens.
        int id = v.getId();
        switch (id) {
            // Handle clicks for checkboxes
            case R.id.checkbox_upper_case:
                passwordSettings.setUpperCase(upperCaseCheckBox.isChecked());
                break;
            case R.id.checkbox_lower_case:
                passwordSettings.setLowerCase(lowerCaseCheckBox.isChecked());
                break;
            case R.id.checkbox_numbers:
                passwordSettings.setNumbers(numbersCheckBox.isChecked());
                break;
            case R.id.checkbox_space:
                passwordSettings.setSpace(spaceCheckBox.isChecked());
                break;
            case R.id.checkbox_special_chars:
                passwordSettings.setSpecChars(specialCharsCheckBox.isChecked());
                updateControls();
                break;
            case R.id.checkbox_brackets:
                passwordSettings.setBrackets(bracketsCheckBox.isChecked());
                break;
            case R.id.checkbox_do_not_repeat_chars:
                passwordSettings.setDontRepeatChars(doNotRepeatCheckBox.isChecked());

                if (doNotRepeatCheckBox.isChecked()) {
                    // The warning text is shown only while no-repeat is checked, and cleared
                    // otherwise.
                    warningText.setText(getText(R.string.text_warning));
                } else {
                    warningText.setText("");
                }
                break;
            case R.id.button_generate_password:
                generatePassword();
                break;
            case R.id.button_load_custom_symbols:
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("text/*");
                startActivityForResult(intent, 0);
                break;
        }
        // Runs after every click, so the charset size, the length limit and the preview follow
        // each toggle.
        updateControls();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the controls on each return to the screen, for example after settings opened
        // as an activity.
        updateControls();
    }
}
