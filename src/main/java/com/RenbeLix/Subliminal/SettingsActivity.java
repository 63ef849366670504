/*
 * Settings screen for the message overlay, backed by the MBSubliminalSet preferences file. It
 * loads stored values into fields and widgets and keeps a sample message updated as alpha and
 * background change. When the screen pauses with valid input, it writes the values back. Frequency
 * and duration stay only in their EditTexts until saveSettings parses them; alpha, background and
 * alwaysCenter are mirrored into fields by the listeners. A running TextPrimeService is stopped
 * while this screen is shown, restarted by onPause and stopped again by onResume. Colours are read
 * here but never written.
 */
package com.RenbeLix.Subliminal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.RenbeLix.Subliminal.util.TextPrimeService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;

public final class SettingsActivity extends AppCompatActivity {
    /**
     * Cache from view id to View, filled by findCachedView and never cleared.
     */
    private HashMap viewCache;

    /**
     * Opened in onCreate and reopened in onResume; saveSettings writes through it.
     */
    private SharedPreferences prefs;
    /**
     * Seek bar progress. The label shows it times 10 and the sample's alpha is it divided by 10,
     * so 7 gives 70 and 0.7.
     */
    private int alpha;
    private boolean background;
    private boolean alwaysCenter;
    /**
     * Colour strings for Color.parseColor; they default to a white card with black text.
     */
    private String messageColor;
    private String messageTextColor;
    /**
     * Set only in onCreate, when the service was stopped there; never reset, so every later
     * onPause may restart the service and every later onResume stops it again.
     */
    private boolean serviceWasRunning;

    /**
     * Checks duration first, then frequency, each needing 1 to 4 digits and a value from 1 to
     * 10000. For example "0", "12345" and "-5" fail, while "250" passes. Only the first bad field
     * gets an error, and frequency is not checked at all while duration is bad. On success it also
     * logs a save_settings analytics event. It runs from both the save button and onPause.
     */
    private final boolean validateInput() {
        boolean valid;
        // Emptiness is tested before Integer.valueOf, so an empty field fails instead of throwing
        // NumberFormatException. The 4-digit cap keeps the value far inside int range.
        if (!(((EditText) this.findCachedView(ViewIds.editTextDuration)).getText().toString().length() == 0)
                && TextUtils.isDigitsOnly(((EditText) this.findCachedView(ViewIds.editTextDuration)).getText())
                && ((EditText) this.findCachedView(ViewIds.editTextDuration)).getText().length() <= 4
                && Integer.valueOf(((EditText) this.findCachedView(ViewIds.editTextDuration)).getText().toString()).intValue() >= 1
                && Integer.valueOf(((EditText) this.findCachedView(ViewIds.editTextDuration)).getText().toString()).intValue() <= 10000) {
            ((EditText) this.findCachedView(ViewIds.editTextDuration)).setError(null);
            if (!(((EditText) this.findCachedView(ViewIds.editTexFrequency)).getText().toString().length() == 0)
                    && TextUtils.isDigitsOnly(((EditText) this.findCachedView(ViewIds.editTexFrequency)).getText())
                    && ((EditText) this.findCachedView(ViewIds.editTexFrequency)).getText().length() <= 4
                    && Integer.valueOf(((EditText) this.findCachedView(ViewIds.editTexFrequency)).getText().toString()).intValue() >= 1
                    && Integer.valueOf(((EditText) this.findCachedView(ViewIds.editTexFrequency)).getText().toString()).intValue() <= 10000) {
                ((EditText) this.findCachedView(ViewIds.editTexFrequency)).setError(null);
                Bundle bundle = new Bundle();

                bundle.putInt("frequency", Integer.valueOf(((EditText) this.findCachedView(ViewIds.editTexFrequency)).getText().toString()));
                bundle.putInt("duration", Integer.valueOf(((EditText) this.findCachedView(ViewIds.editTextDuration)).getText().toString()));
                FirebaseAnalytics.getInstance(this).logEvent("save_settings", bundle);
                valid = true;
            } else {
                ((EditText) this.findCachedView(ViewIds.editTexFrequency)).setError("Please enter a valid number");
                valid = false;
            }
        } else {
            ((EditText) this.findCachedView(ViewIds.editTextDuration)).setError("Please enter a valid number");
            valid = false;
        }

        return valid;
    }

    /**
     * Parses both fields without checking them, so it must only run after validateInput returned
     * true. The largest valid frequency, 10000, is stored as 10000000, which still fits an int;
     * apply writes asynchronously.
     */
    private final void saveSettings() {
        SharedPreferences.Editor editor = this.prefs.edit();
        // The frequency is shown divided by 1000 and stored multiplied by 1000
        editor.putInt("Frequency", Integer.parseInt(((EditText) this.findCachedView(ViewIds.editTexFrequency)).getText().toString()) * 1000);
        editor.putInt("Duration", Integer.parseInt(((EditText) this.findCachedView(ViewIds.editTextDuration)).getText().toString()));
        editor.putInt("Alpha", this.alpha);
        editor.putBoolean("Background", this.background);
        editor.putBoolean("alwaysCenter", this.alwaysCenter);
        editor.apply();
    }

    /**
     * Looks up through the content view, so it is only valid after setContentView. A null result
     * is cached but looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);

        Typeface typefaceRoboto = Typeface.createFromAsset(this.getAssets(), "Roboto-Light.ttf");

        TextView hintTextView = ((TextView) this.findCachedView(ViewIds.textViewHint));
        hintTextView.setTypeface(typefaceRoboto);
        // onResume reopens the same file by name.
        this.prefs = this.getSharedPreferences("MBSubliminalSet", Context.MODE_PRIVATE);

        EditText editTextFrequency = ((EditText) this.findCachedView(ViewIds.editTexFrequency));
        // Shows the stored value divided by 1000, so the default 40000 appears as 40.
        editTextFrequency.setText(String.valueOf(this.prefs.getInt("Frequency", 40000) / 1000));

        EditText editTextDuration = ((EditText) this.findCachedView(ViewIds.editTextDuration));
        editTextDuration.setText(String.valueOf(this.prefs.getInt("Duration", 200)));

        this.alpha = this.prefs.getInt("Alpha", 10);

        this.background = this.prefs.getBoolean("Background", true);

        this.alwaysCenter = this.prefs.getBoolean("alwaysCenter", false);

        this.messageColor = this.prefs.getString("messageColor", "#ffffff");

        this.messageTextColor = this.prefs.getString("messageTextColor", "#000000");

        CheckBox backgroundChkBox = ((CheckBox) this.findCachedView(ViewIds.checkBoxBackground));
        backgroundChkBox.setChecked(this.background);

        CheckBox centerCheckBox = ((CheckBox) this.findCachedView(ViewIds.checkBoxCenter));
        centerCheckBox.setChecked(this.alwaysCenter);

        TextView textViewMessage = ((TextView) this.findCachedView(ViewIds.primeTextView));
        textViewMessage.setTextColor(Color.parseColor(this.messageTextColor));

        // API 23 and lower colour the card's frame, newer ones the card itself
        int color;
        if (!this.background) {
            if (Build.VERSION.SDK_INT <= 23) {
                View messageSample = this.findCachedView(ViewIds.messageSample);
                view = messageSample.findViewById(R.id.cardFrame);
            } else {
                View messageSample = this.findCachedView(ViewIds.messageSample);
                view = messageSample.findViewById(R.id.card_view);
            }

            // Alpha byte 00 makes this fully transparent, so the sample shows no card background.
            color = Color.parseColor("#00ffffff");
        } else {
            if (Build.VERSION.SDK_INT <= 23) {
                View messageSample = this.findCachedView(ViewIds.messageSample);
                view = messageSample.findViewById(R.id.cardFrame);
            } else {
                View messageSample = this.findCachedView(ViewIds.messageSample);
                view = messageSample.findViewById(R.id.card_view);
            }

            color = Color.parseColor(this.messageColor);
        }

        view.setBackgroundColor(color);
        TextView textViewAlpha = ((TextView) this.findCachedView(ViewIds.textViewAlpha));

        String format = this.getResources().getString(R.string.alpha);
        // The alpha string resource is a format that takes the percentage, which is alpha times
        // 10.
        String alphaString = String.format(format, this.alpha * 10);
        textViewAlpha.setText(alphaString);

        SeekBar seekBar = ((SeekBar) this.findCachedView(ViewIds.seekBar));
        seekBar.setProgress(this.alpha);

        View messageSample = this.findCachedView(ViewIds.messageSample);
        messageSample.setAlpha(this.alpha / 10f);

        // FU defaults to true, which shows the hint; nothing in this class sets it to false.
        boolean isFirstRun = this.prefs.getBoolean("FU", true);
        if (isFirstRun) {
            TextView textViewHint = (TextView) this.findCachedView(ViewIds.textViewHint);
            textViewHint.setVisibility(View.VISIBLE);
        }

        // The flag records that this screen, not the user, stopped the service, and onPause and
        // onResume act only when it is set.
        if (TextPrimeService.Default.isRunning()) {
            this.stopService(new Intent(this.getApplicationContext(), TextPrimeService.class));
            this.serviceWasRunning = true;
        }

        CheckBox checkBoxBackground = ((CheckBox) this.findCachedView(ViewIds.checkBoxBackground));
        // Repeats the onCreate colouring: unchecked makes the card transparent and checked
        // restores messageColor, on the same version-dependent view.
        checkBoxBackground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsActivity.this.background = isChecked;
                View sampleFrame;
                int frameColor;
                if (!isChecked) {
                    if (Build.VERSION.SDK_INT <= 23) {
                        View sample = SettingsActivity.this.findCachedView(ViewIds.messageSample);
                        sampleFrame = sample.findViewById(R.id.cardFrame);
                    } else {
                        View sample = SettingsActivity.this.findCachedView(ViewIds.messageSample);
                        sampleFrame = sample.findViewById(R.id.card_view);
                    }

                    frameColor = Color.parseColor("#00ffffff");
                } else {
                    if (Build.VERSION.SDK_INT <= 23) {
                        View sample = SettingsActivity.this.findCachedView(ViewIds.messageSample);
                        sampleFrame = sample.findViewById(R.id.cardFrame);
                    } else {
                        View sample = SettingsActivity.this.findCachedView(ViewIds.messageSample);
                        sampleFrame = sample.findViewById(R.id.card_view);
                    }

                    frameColor = Color.parseColor(SettingsActivity.this.messageColor);
                }

                sampleFrame.setBackgroundColor(frameColor);
            }
        });

        CheckBox centerBox = ((CheckBox) this.findCachedView(ViewIds.checkBoxCenter));
        // Only updates the field; saveSettings writes it when the screen pauses.
        centerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsActivity.this.alwaysCenter = isChecked;
            }
        });

        seekBar = ((SeekBar) this.findCachedView(ViewIds.seekBar));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates the field, the sample's alpha and the label together. The listener is
                // attached after the setProgress call above, so the initial value never passes
                // through here.
                SettingsActivity.this.alpha = progress;

                View messageSample = SettingsActivity.this.findCachedView(ViewIds.messageSample);
                messageSample.setAlpha(progress / 10f);

                TextView seekTextView = (TextView) SettingsActivity.this.findCachedView(ViewIds.textViewAlpha);

                String format = SettingsActivity.this.getResources().getString(R.string.alpha);
                String alphaString = String.format(format, progress * 10);
                seekTextView.setText(alphaString);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        Button button = ((Button) this.findCachedView(ViewIds.buttonSave));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // finish leads to onPause, which validates again and does the actual saving.
                if (SettingsActivity.this.validateInput())
                    SettingsActivity.this.finish();
            }
        });
        Button colorChangeButton = ((Button) this.findCachedView(ViewIds.buttonChangeColors));
        colorChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Starting it pauses this screen, which saves valid values; onResume rereads the
                // colour keys on return.
                SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, ColorsActivity.class));
            }
        });
    }

    @Override
    protected void onPause() {
        // Invalid input is not saved, so leaving with a bad field keeps the values already stored.
        if (validateInput()) saveSettings();

        // Opening ColorsActivity also pauses this screen, so the service can restart then too;
        // onResume stops it again when this screen comes back.
        if (!TextPrimeService.Default.isRunning() && serviceWasRunning) {
            Intent serviceIntent = new Intent(this.getApplicationContext(), TextPrimeService.class);
            // API 26 and up start it as a foreground service; older versions use startService.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Back from a screen such as ColorsActivity, the service onPause restarted is stopped again.
        if (serviceWasRunning && TextPrimeService.Default.isRunning())
            this.stopService(new Intent(this.getApplicationContext(), TextPrimeService.class));

        this.prefs = this.getSharedPreferences("MBSubliminalSet", Context.MODE_PRIVATE);

        // Both colour keys are reread so that values written while this screen was away show in
        // the sample.
        this.messageColor = this.prefs.getString("messageColor", "#ffffff");

        this.messageTextColor = this.prefs.getString("messageTextColor", "#000000");
        TextView textViewMsg = ((TextView) this.findCachedView(ViewIds.primeTextView));

        textViewMsg.setTextColor(Color.parseColor(this.messageTextColor));
        // With the background off, the card keeps the transparent colour set earlier, so only the
        // text colour changes.
        if (this.background) {
            View view;
            if (Build.VERSION.SDK_INT <= 23) {
                View messageSample = this.findCachedView(ViewIds.messageSample);
                view = messageSample.findViewById(R.id.cardFrame);
            } else {
                View messageSample = this.findCachedView(ViewIds.messageSample);
                view = messageSample.findViewById(R.id.card_view);
            }

            view.setBackgroundColor(Color.parseColor(this.messageColor));
        }
    }

    /**
     * Opens a fixed video link with an ACTION_VIEW intent; the View parameter is not used.
     */
    public final void watchVideo(View v) {
        String videoUrl = "https://www.youtube.com/watch?v=demoVideo01";

        this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(videoUrl)));
    }
}
