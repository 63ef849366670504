/*
 * Holds preference helpers for the same "MBSubliminalSet" file that MyJobService and MyReceiver
 * read, plus a builder for a Facebook page link. A single instance is created eagerly in the
 * static block, and the private constructor prevents others.
 */
package com.RenbeLix.Subliminal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class SubliminalPrefs {

    public static final SubliminalPrefs instance;

    public final String getFacebookUrl(Context context) {
        String url;
        url = "https://www.facebook.com/" + "DemoStudioPage";
        // Prefer a link that the installed Facebook app can open
        try {
            PackageInfo facebookInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            if (facebookInfo.versionCode >= 3002850) {
                url = "fb://facewebmodal/f?href=" + "https://www.facebook.com/" + "DemoStudioPage";
            } else {
                url = "fb://page/" + "DemoStudioPage";
            }
        } catch (PackageManager.NameNotFoundException e) { // ignored
        }
        return url;
    }

    public final String getPreference(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("MBSubliminalSet", Context.MODE_PRIVATE);
        String value = prefs.getString(key, defaultValue);
        // Reached when the key is missing and defaultValue is null, so callers passing a null
        // default must expect this exception.
        if (value == null)
            throw new NullPointerException();

        return value;
    }

    public final void savePreferences(Context context, String[] keys, String[] values) {
        // Mismatched lengths save nothing and report nothing to the caller.
        if (keys.length != values.length) {
            return;
        } else {
            SharedPreferences.Editor editor = context.getSharedPreferences("MBSubliminalSet", Context.MODE_PRIVATE).edit();
            int i = 0;
            // Duplicate keys resolve to the last value, because later putString calls overwrite
            // earlier ones in the same editor. Empty arrays still call apply with no changes.
            for (int length = keys.length; i < length; ++i) {
                editor.putString(keys[i], values[i]);
            }
            editor.apply();
        }
    }

    private SubliminalPrefs() {
    }

    static {
        instance = new SubliminalPrefs();
    }
}
