/*
 * Shows the about screen as a dialog fragment built around an inflated layout. Its rate-app text
 * opens this app's store page through a market-scheme view intent, and the single positive button
 * closes the dialog.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class AboutAppDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog supplies the window the view goes into;
        // false keeps it unattached until setView places it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_about_app, null, false);

        // "Rate App" button
        TextView button = view.findViewById(R.id.text_rate_app);
        // getActivity() is read when the text is tapped, so the fragment must still be attached at
        // that moment.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme opens this app's store page; with no app handling it, the
                // user is told.
                intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Building dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The positive button has a null listener, yet it still closes the dialog, since
        // AlertDialog buttons dismiss it after any listener runs.
        return builder
                .setView(view)
                .setPositiveButton(R.string.button_close, null)
                .create();
    }
}
