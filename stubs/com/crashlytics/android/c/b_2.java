// Stand-in for a Crashlytics kit (not served here): a kit that does nothing and sends nothing.
package com.crashlytics.android.c;

import e.a.a.a.i_2;

public class b_2 extends i_2<Void> {
    @Override
    protected Void o() {
        return null;
    }

    @Override
    public String t() {
        return "com.crashlytics.sdk.android:beta";
    }

    @Override
    public String v() {
        return "0";
    }
}
