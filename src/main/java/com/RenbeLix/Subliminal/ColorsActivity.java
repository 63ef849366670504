/*
 * Lets the user pick a background colour and a text colour for a message, shows them on a live
 * preview, and stores both as hex strings. onCreate loads the stored colours, falling back to
 * white and black, and paints the preview. It then wires three listeners. The radio group chooses
 * which colour the picker edits and reveals the picker controls. Each picker change writes the
 * chosen field and repaints the preview. The save button persists both fields and closes the
 * screen. The listeners share state only through messageColor, messageTextColor and
 * selectedTarget.
 */
package com.RenbeLix.Subliminal;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.RenbeLix.Subliminal.util.SubliminalPrefs;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.HashMap;

public final class ColorsActivity extends AppCompatActivity {
    /**
     * Raw map from boxed view id to view, created on first lookup.
     */
    private HashMap viewCache;
    /**
     * These defaults match the fallbacks read in onCreate, so they only show if that read is
     * skipped.
     */
    private String messageColor = "#ffffff";
    private String messageTextColor = "#000000";
    // 0 = message background, 1 = message text color, -1 = nothing chosen yet
    private int selectedTarget = -1;

    /**
     * Uses the same keys onCreate reads back, so a saved colour is shown on the next visit.
     */
    private final void saveColors() {
        SubliminalPrefs.instance.savePreferences(this, new String[]{"messageColor", "messageTextColor"}, new String[]{this.messageColor, this.messageTextColor});
        this.finish();
    }

    /**
     * Each radio button doubles as a swatch of its colour. Color.parseColor throws
     * IllegalArgumentException unless the string is #RRGGBB or #AARRGGBB.
     */
    private final void updatePreview() {
        ((RadioButton)this.findCachedView(ViewIds.radioButtonMessageBackground)).setBackgroundColor(Color.parseColor(this.messageColor));
        ((RadioButton)this.findCachedView(ViewIds.radioButtonMsgTextColor)).setBackgroundColor(Color.parseColor(this.messageTextColor));
        ((TextView)this.findCachedView(ViewIds.textViewMessage)).setBackgroundColor(Color.parseColor(this.messageColor));
        ((TextView)this.findCachedView(ViewIds.textViewMessage)).setTextColor(Color.parseColor(this.messageTextColor));
    }

    /**
     * Static bridges through which the anonymous listeners reach the private methods.
     */
    public static final void saveColorsFor(ColorsActivity colorsDialog) {
        colorsDialog.saveColors();
    }

    public static final void updatePreviewFor(final ColorsActivity colorsDialog) {
        colorsDialog.updatePreview();
    }

    /**
     * A null result from findViewById is stored, but get then returns null again, so that id is
     * looked up anew each call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final void setMessageColor(String color) {
        this.messageColor = color;
    }

    public final void setMessageTextColor(String color) {
        this.messageTextColor = color;
    }

    public final void setSelectedTarget(int target) {
        this.selectedTarget = target;
    }

    public final int getSelectedTarget() {
        return this.selectedTarget;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_colors);
        ((RadioGroup)this.findCachedView(ViewIds.colorsGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, such as -1 when the group is cleared, keeps the previous target
                // but still reveals the picker.
                switch (checkedId) {
                    case R.id.radioButtonMessageBackground: {
                        ColorsActivity.this.setSelectedTarget(0);
                        break;
                    }
                    case R.id.radioButtonMsgTextColor: {
                        ColorsActivity.this.setSelectedTarget(1);
                        break;
                    }
                }
                TextView textView2 = (TextView)ColorsActivity.this.findCachedView(ViewIds.textView2);
                textView2.setVisibility(View.VISIBLE);
                ColorPickerView colorPickerView = (ColorPickerView)ColorsActivity.this.findCachedView(ViewIds.color_picker_view);
                colorPickerView.setVisibility(View.VISIBLE);
                LightnessSlider lightnessSlider = (LightnessSlider)ColorsActivity.this.findCachedView(ViewIds.v_lightness_slider);
                lightnessSlider.setVisibility(View.VISIBLE);
            }
        });
        final Button button = (Button)this.findCachedView(ViewIds.buttonSave);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ColorsActivity.saveColorsFor(ColorsActivity.this);
            }
        });
        // Load the stored colours before the first preview; otherwise the preview would show the
        // field defaults instead.
        this.messageColor = SubliminalPrefs.instance.getPreference(this, "messageColor", "#ffffff");
        this.messageTextColor = SubliminalPrefs.instance.getPreference(this, "messageTextColor", "#000000");
        this.updatePreview();
        ((ColorPickerView)this.findCachedView(ViewIds.color_picker_view)).addOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public final void onColorChanged(int color) {
                // With target -1 neither case matches, so the colours stay unchanged and the
                // preview is simply repainted.
                switch (ColorsActivity.this.getSelectedTarget()) {
                    case 0: {
                        // For example, opaque red 0xFFFF0000 becomes "#ffff0000", which parseColor
                        // reads as alpha ff, red ff, green 00, blue 00.
                        ColorsActivity.this.setMessageColor("#" + Integer.toHexString(color));
                        break;
                    }
                    case 1: {
                        ColorsActivity.this.setMessageTextColor("#" + Integer.toHexString(color));
                    }
                }

                ColorsActivity.updatePreviewFor(ColorsActivity.this);
            }
        });
    }
}
