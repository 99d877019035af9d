/*
 * Builds an alert dialog that shows the user entropy collector layout with a single Ok button; its
 * null listener just lets the dialog close.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class EntropyCollectorDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setView(R.layout.dialog_user_entropy_collector).setPositiveButton("Ok", null).create();
    }
}
