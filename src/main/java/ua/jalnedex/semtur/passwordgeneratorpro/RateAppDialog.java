package ua.jalnedex.semtur.passwordgeneratorpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * Class implements methods to ask user whether to rate app.
 */
public class RateAppDialog extends DialogFragment {

    private Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Held in a field so the button listeners can reach it after this method returns.
        activity = getActivity();

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.please_rate)
                .setView(R.layout.dialog_rate_app)
                .setPositiveButton(R.string.rate_it_now, new DialogInterface.OnClickListener() {
                    // open the store page and set reminder date to -1
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The market scheme needs a store app installed to handle it; without one,
                        // the reminder stays and the user is told.
                        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                        try {
                            startActivity(intent);
                            // -1 marks the app as rated.
                            PasswordPrefs.setRateAppReminderDate(activity, -1);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.remind_me_later, new DialogInterface.OnClickListener() {
                    // reminds for rate after 5 days
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 1000*60*60*24*5 = 432000000 ms, which still fits in int before being
                        // added to the long time.
                        long newDate = System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 5;
                        PasswordPrefs.setRateAppReminderDate(activity, newDate);
                    }
                })
                .create();

        // Recording the current version every time the dialog is shown.
        PasswordPrefs.setAppVersion(activity, activity.getString(R.string.app_version));

        return dialog;
    }
}
