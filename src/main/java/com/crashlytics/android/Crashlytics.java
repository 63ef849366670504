/*
 * Bundles the Answers, Beta and CrashlyticsCore kits into one Fabric kit group exposed through
 * getKits. The group does no background work of its own. It only reports a fixed identifier and
 * version string.
 */
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;
import io.fabric.sdk.android.KitGroup;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class Crashlytics extends Kit<Void> implements KitGroup {
    public final Collection<? extends Kit> kits;

    /**
     * Builds fresh kit instances, while the package-private constructor lets callers pass their
     * own.
     */
    public Crashlytics() {
       this(new Answers(), new Beta(), new CrashlyticsCore());
    }

    Crashlytics(Answers answers, Beta beta, CrashlyticsCore core) {
        // The three kits keep this fixed order, and the read-only wrapper stops callers of
        // getKits() from adding or removing any.
        this.kits = Collections.unmodifiableCollection(Arrays.asList(answers, beta, core));
    }

    @Override
    public Collection<? extends Kit> getKits() {
        return this.kits;
    }

    @Override
    protected Void doInBackground() {
        // Returns null as the only possible Void result, since there is nothing to compute.
        return null;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
            return "2.10.1.34";
    }
}
