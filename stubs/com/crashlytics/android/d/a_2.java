// Stand-in for a Crashlytics kit (not served here): a kit that does nothing and sends nothing.
package com.crashlytics.android.d;

import e.a.a.a.i_2;

public class a_2 extends i_2<Void> {
    @Override
    protected Void o() {
        return null;
    }

    @Override
    public String t() {
        return "com.crashlytics.sdk.android:answers";
    }

    @Override
    public String v() {
        return "0";
    }
}
