package ua.jalnedex.semtur.passwordgeneratorpro;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Dialog with a rate button and a close button.
 */
public class AboutAppDialog extends android.support.v4.app.f {

    @Override
    public Dialog c(Bundle savedInstanceState) {
        View view = LayoutInflater.from(n()).inflate(R.layout.dialog_about_app, null, false);

        // "Rate App" button
        TextView button = view.findViewById(R.id.text_rate_app);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme opens this app's store page; with no app handling it, the
                // start call throws.
                intent.setData(Uri.parse("market://details?id=" + n().getPackageName()));
                a(intent);
            }
        });

        // Building dialog
        android.support.v7.app.b.a builder = new android.support.v7.app.b.a(n());
        return builder
                .b(view)
                .a(R.string.button_close, null)
                .b();
    }
}
