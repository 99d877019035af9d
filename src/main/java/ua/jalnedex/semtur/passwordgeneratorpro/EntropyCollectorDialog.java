package ua.jalnedex.semtur.passwordgeneratorpro;

import android.app.Dialog;
import android.os.Bundle;

public class EntropyCollectorDialog extends android.support.v4.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Shows the user entropy collector layout; the Ok button has no listener, so pressing it
        // only closes the dialog.
        return new android.support.v7.app.AlertDialog.Builder(getActivity()).setView(R.layout.dialog_user_entropy_collector).setPositiveButton("Ok", null).create();
    }
}
