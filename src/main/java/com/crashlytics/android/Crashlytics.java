package com.crashlytics.android;

import com.crashlytics.android.e.l;

import e.a.a.a.i_2;
import e.a.a.a.j_2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class Crashlytics extends i_2<Void> implements j_2 {
    public final Collection<? extends i_2> k;

    public Crashlytics() {
       // Each instance creates its own new kit objects.
       this(new com.crashlytics.android.c.b_2(), new com.crashlytics.android.d.a_2(), new l());
    }

    Crashlytics(com.crashlytics.android.c.b_2 firstKit, com.crashlytics.android.d.a_2 secondKit, l thirdKit) {
        // The three kits keep this fixed order, and the read-only wrapper stops callers of a()
        // from adding or removing any.
        this.k = Collections.unmodifiableCollection(Arrays.asList(new i_2[]{firstKit, secondKit, thirdKit}));
    }

    @Override
    public Collection<? extends i_2> a() {
        return this.k;
    }

    @Override
    protected Void o() {
        return null;
    }

    @Override
    public String t() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String v() {
            return "2.10.1.34";
    }
}
