/*
 * Settings screen that shows the stored theme, language and entropy source as radio buttons and a
 * spinner, and writes them back to PasswordPrefs when Save is pressed. The isTablet argument, read
 * in onCreate, decides the mode. In tablet mode the screen shows its heading text and Close
 * dismisses the dialog. Otherwise it adds its own options menu and Close finishes the host
 * activity. onCreateView depends on isTablet and hostActivity, which are set in onCreate; the
 * fragment lifecycle calls onCreate first.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class SettingsFragment extends DialogFragment implements View.OnClickListener{
    private Spinner languageSpinner;
    private RadioButton themeLightButton;
    private RadioButton themeDarkButton;
    private RadioButton entropySysParamsButton;
    private RadioButton entropyOsButton;
    private RadioButton entropyOsWithSysParamsButton;
    private RadioButton entropyUserButton;
    private Button saveButton;
    private Button closeButton;
    private TextView optionsText;
    /**
     * Cached in onCreate and used as the Context for preferences and toasts, and finished on Close
     * outside tablet mode.
     */
    private FragmentActivity hostActivity;
    private boolean isTablet;

    private void bindViews(View view){
        themeLightButton = view.findViewById(R.id.radioButton_theme_light);
        themeDarkButton = view.findViewById(R.id.radioButton_theme_dark);
        languageSpinner = view.findViewById(R.id.spinner_language);
        saveButton = view.findViewById(R.id.button_options_save);
        closeButton = view.findViewById(R.id.button_options_close);
        optionsText = view.findViewById(R.id.text_options);
        entropySysParamsButton = view.findViewById(R.id.radioButton_entropy_sys_params);
        entropyOsButton = view.findViewById(R.id.radioButton_entropy_os);
        entropyOsWithSysParamsButton = view.findViewById(R.id.radioButton_entropy_os_with_sys_params);
        entropyUserButton = view.findViewById(R.id.radioButton_entropy_user);
    }

    /**
     * The flag goes into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static SettingsFragment newInstance(boolean isTablet){
        Bundle args = new Bundle();
        args.putBoolean("isTablet", isTablet);
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        bindViews(view);
        // The heading is made visible only in tablet mode; otherwise it keeps the layout's
        // setting.
        if(isTablet){
            optionsText.setVisibility(View.VISIBLE);
        }
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // A stored theme other than these two leaves both buttons unchecked, and a later Save then
        // stores the dark theme.
        switch(PasswordPrefs.getAppTheme(hostActivity)){
            case R.style.AppTheme :
                themeLightButton.setChecked(true);
                break;
            case R.style.AppThemeDark :
                themeDarkButton.setChecked(true);
                break;
            default:
                break;
        }
        // An empty value and "default" both map to position 0. Positions 0 to 3 must match the
        // spinner's entries and the codes in onClick. An unknown code leaves the spinner at its
        // initial selection.
        switch(PasswordPrefs.getAppLanguage(hostActivity)){
            case "":
            case "default" :
                languageSpinner.setSelection(0);
                break;
            case "en" :
                languageSpinner.setSelection(1);
                break;
            case "ru" :
                languageSpinner.setSelection(2);
                break;
            case "uk" :
                languageSpinner.setSelection(3);
                break;
            default:
                break;
        }
        // An unknown value leaves no button checked, and Save then stores "user_entropy" through
        // its final else.
        switch(PasswordPrefs.getEntropySetting(hostActivity)){
            case "use_some_system_parameters_for_entropy" :
                entropySysParamsButton.setChecked(true);
                break;
            case "OS_entropy" :
                entropyOsButton.setChecked(true);
                break;
            case "OS_entropy_with_some_system_parameters" :
                entropyOsWithSysParamsButton.setChecked(true);
                break;
            case "user_entropy" :
                entropyUserButton.setChecked(true);
                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getArguments().getBoolean("isTablet", false);
        // Only the full-screen mode gets an options menu.
        if(!isTablet) setHasOptionsMenu(true);
        hostActivity = getActivity();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reuses the main menu but hides its save item, because this screen has its own Save
        // button.
        inflater.inflate(R.menu.main_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_item_save);
        menuItem.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_item_about_app:
                DialogUtils.showAboutDialog(hostActivity);
                return true;
            case R.id.menu_item_settings:
                // Passes on the same tablet flag this screen was created with.
                DialogUtils.showSettingsDialog(hostActivity, isTablet);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.button_options_save:{
                // Any state other than light checked is saved as the dark theme.
                if(themeLightButton.isChecked()){
                    PasswordPrefs.setAppTheme(hostActivity, R.style.AppTheme);
                }
                else{
                    PasswordPrefs.setAppTheme(hostActivity, R.style.AppThemeDark);
                }
                // Mirrors the mapping in onCreateView, so position 2 stores "ru". Any other
                // position leaves the stored language unchanged.
                switch(languageSpinner.getSelectedItemPosition()){
                    case 0 :
                        PasswordPrefs.setAppLanguage(hostActivity, "default");
                        break;
                    case 1 :
                        PasswordPrefs.setAppLanguage(hostActivity, "en");
                        break;
                    case 2 :
                        PasswordPrefs.setAppLanguage(hostActivity, "ru");
                        break;
                    case 3 :
                        PasswordPrefs.setAppLanguage(hostActivity, "uk");
                        break;
                    default:
                        break;
                }
                String entropySetting;
                // The first checked button wins, and "user_entropy" is the fallback when none of
                // the first three is checked.
                if(entropySysParamsButton.isChecked()) entropySetting = "use_some_system_parameters_for_entropy";
                else if(entropyOsButton.isChecked()) entropySetting = "OS_entropy";
                else if (entropyOsWithSysParamsButton.isChecked()) entropySetting = "OS_entropy_with_some_system_parameters";
                else entropySetting = "user_entropy";
                PasswordPrefs.setEntropySetting(hostActivity, entropySetting);
                // Confirms the save but leaves the screen open.
                Toast.makeText(hostActivity, getString(R.string.toast_options_save), Toast.LENGTH_SHORT).show();
            }
            break;
            case R.id.button_options_close:
                if(isTablet) dismiss();
                else hostActivity.finish();
                break;
            default:
                break;
        }
    }
}
