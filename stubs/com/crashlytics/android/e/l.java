// Stand-in for a Crashlytics kit (not served here): a kit that does nothing and sends nothing.
package com.crashlytics.android.e;

import e.a.a.a.i_2;

public class l extends i_2<Void> {
    @Override
    protected Void o() {
        return null;
    }

    @Override
    public String t() {
        return "com.crashlytics.sdk.android:crashlytics-core";
    }

    @Override
    public String v() {
        return "0";
    }
}
