/*
 * Collects 50 touch-derived samples and hands them to the shared PasswordGenerator as extra seed
 * data, then closes. The saved theme and language are applied before the layout is created, and
 * EntropyCollectorDialog is shown on start. Each touch event on the layout adds one sample and
 * moves a PassGenBar forward 2%. Once the array is full, the next event feeds the samples in
 * through addEntropy and finishes the activity.
 */
package ua.jalnedex.semtur.passwordgeneratorpro;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class UserEntropyCollectorActivity extends AppCompatActivity {
    /**
     * Filled from index 0 upward; sampleCount is both the next free slot and the number of samples
     * stored.
     */
    private double[] samples;
    private int sampleCount;
    private final int requiredSamples = 50;

    private PassGenBar progressBar;

    private DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate and setContentView so the inflated layout
        // uses them.
        setTheme(PasswordPrefs.getAppTheme(this));

        // language changing
        String code = PasswordPrefs.getAppLanguage(this);
        // An empty code keeps the current configuration; "default" selects the device's default
        // locale, and any other value is used as a language code.
        if (!code.isEmpty()) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = new Locale(code);
            Locale localeDefault = Locale.getDefault();

            if (code.equals("default")) {
                // setLocale is available from API 17; older versions assign the locale field
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(localeDefault);
                } else {
                    configuration.locale = localeDefault;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    configuration.setLocale(locale);
                } else {
                    configuration.locale = locale;
                }
            }

            resources.updateConfiguration(configuration, null);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_entropy_collector);

        progressBar = findViewById(R.id.progressBar);
        // A max of 100 means 50 samples at 2 each fill the bar exactly.
        progressBar.setMaxValue(100);
        progressBar.setValueUnit("%");
        displayMetrics = getResources().getDisplayMetrics();

        samples = new double[requiredSamples];
        ConstraintLayout layout = findViewById(R.id.layout);
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Checked before any write, so index 50 is never written: the 50th event fills
                // index 49, and the next event only submits the samples.
                if (sampleCount == requiredSamples) {
                    // The application context is passed, but getInstance returns the instance that
                    // already exists, if any.
                    PasswordGenerator generator = PasswordGenerator.getInstance(getApplicationContext());
                    generator.addEntropy(samples);
                    finish();
                    return true;
                }

                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    // Moves and other events take their sample the way a down event does.
                    default:
                    case MotionEvent.ACTION_DOWN:
                        // A down or move sample combines the touch position with the screen
                        // density, the screen size and the metrics object's hash.
                        samples[sampleCount] = (x * displayMetrics.density + displayMetrics.heightPixels) *
                                (y * displayMetrics.density + displayMetrics.widthPixels) * displayMetrics.hashCode();
                        progressBar.setValue(++sampleCount * 2); // 2% per sample
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Up and cancel events use a different formula from down and move events.
                        samples[sampleCount] = (x + y) * (displayMetrics.heightPixels + displayMetrics.widthPixels)
                                * displayMetrics.hashCode() * displayMetrics.density;
                        progressBar.setValue(++sampleCount * 2); // 2% per sample
                        break;
                }

                return true;
            }
        });

        // Shown over the touch area as soon as the activity starts.
        EntropyCollectorDialog entropyCollectorDialog = new EntropyCollectorDialog();
        entropyCollectorDialog.show(getSupportFragmentManager(), "UserEntropyCollectorDialog");
    }
}
