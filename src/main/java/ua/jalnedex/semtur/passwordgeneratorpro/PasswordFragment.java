/*
 * Fragment that shows a generated password, rates its strength and offers generate, shuffle and
 * copy actions. Settings and randomness come from the shared PasswordGenerator singleton, fetched
 * in onCreate before onCreateView needs it. Every change to the password field, typed or set by a
 * button, flows through the text watcher into updateStrength. That method maps the generator's bit
 * estimate to a label, a colour and the PassGenBar. Whether the host layout has a
 * password_fragment_container decides if the generate button is hidden and if the instance is
 * retained.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordFragment extends Fragment implements View.OnClickListener {
    private EditText passwordField;
    private TextView qualityText;
    private PassGenBar strengthBar;
    private Button generateButton;
    private Button shuffleButton;
    private Button copyButton;

    private PasswordGenerator generator;

    private boolean hasContainer;
    private FragmentActivity host;

    /**
     * Bands, in bits from entropyBits: 0 is empty, 1–55 weak, 56–63 medium, 64–127 strong, and 128
     * and up best. Only the length is passed, so the rating is the length times log2 of the
     * charset size set in settings, not a measure of the characters actually typed.
     */
    private void updateStrength(int length) {
        int entropy = generator.entropyBits(length);

        if (entropy == 0) {
            qualityText.setText(getText(R.string.password_empty));
            qualityText.setTextColor(Color.BLACK);
        } else if (entropy >= 1 && entropy < 56) {
            qualityText.setText(getText(R.string.password_weak));
            qualityText.setTextColor(getResources().getColor(R.color.colorPasswordWeak));
        } else if (entropy >= 56 && entropy < 64) {
            qualityText.setText(getText(R.string.text_password_medium));
            qualityText.setTextColor(getResources().getColor(R.color.colorPasswordMedium));
        } else if (entropy >= 64 && entropy < 128) {
            qualityText.setText(getText(R.string.text_password_strong));
            qualityText.setTextColor(getResources().getColor(R.color.colorPasswordStrong));
        } else if (entropy >= 128) {
            qualityText.setText(getText(R.string.text_password_best));
            qualityText.setTextColor(getResources().getColor(R.color.colorPasswordBest));
        }

        // The bar's maximum starts at 128 and only grows, so a higher rating stays on scale. With
        // all 94 built-in characters and length 32 the estimate is about 209 bits; that becomes
        // the new maximum and fills the bar.
        if (entropy > strengthBar.getMaxValue()) {
            strengthBar.setMaxValue(entropy);
        }

        strengthBar.setValue(entropy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_password, container, false);

        qualityText = view.findViewById(R.id.text_password_quality);
        strengthBar = view.findViewById(R.id.bar_password_strength);
        strengthBar.setValueUnit(getString(R.string.password_strength_bits));

        passwordField = view.findViewById(R.id.edit_password);
        // generator was set in onCreate, which runs before this method.
        passwordField.setText(generator.generatePassword());
        // password strength estimation according to changes in password field
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Also fires after setText, so generating or shuffling re-rates the password too;
                // only the length is read.
                updateStrength(passwordField.length());
            }
        });

        copyButton = view.findViewById(R.id.button_copy_password_to_clipboard);
        copyButton.setOnClickListener(this);
        generateButton = view.findViewById(R.id.button_generate_password);
        generateButton.setOnClickListener(this);
        // In a layout with the container the generate button is hidden but keeps its space, since
        // INVISIBLE is used rather than GONE.
        if (hasContainer) {
            generateButton.setVisibility(View.INVISIBLE);
        }
        shuffleButton = view.findViewById(R.id.button_shuffle_password);
        shuffleButton.setOnClickListener(this);

        // The watcher was attached after the first setText, so the first rating has to be made
        // here.
        updateStrength(passwordField.length());

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        host = getActivity();

        generator = PasswordGenerator.getInstance(host);
        // Searches the host's view hierarchy, so the activity's content view must already be set
        // when this fragment is created.
        hasContainer = host.findViewById(R.id.password_fragment_container) != null;
        if (!hasContainer) {
            // Retained only when there is no container, so its fields survive a configuration
            // change of that host.
            setRetainInstance(true);
        }
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called on this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_item_save);
        // The shared main menu is reused here with its save item hidden.
        menuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; other ids fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_item_settings:
                DialogUtils.showSettingsDialog(host, hasContainer);
                return true;
            case R.id.menu_item_about_app:
                DialogUtils.showAboutDialog(host);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_generate_password:
                passwordField.setText(generator.generatePassword());
                break;
            case R.id.button_shuffle_password:
                // Reorders whatever is in the field, user edits included, keeping the same
                // characters and length, so the strength rating does not change.
                String shuffledPassword = generator.shuffleString(passwordField.getText().toString());
                passwordField.setText(shuffledPassword);
                break;
            case R.id.button_copy_password_to_clipboard:
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copied as plain text under an empty label.
                ClipData clipData = ClipData.newPlainText("", passwordField.getText().toString());
                clipboardManager.setPrimaryClip(clipData);

                Toast.makeText(getActivity(), getResources().getText(R.string.toast_copy_password_to_clipboard),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
