// Stand-in for Fabric (not served here): keeps the kits it is given, with the kits of any kit
// group flattened in; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import e.a.a.a.i_2;
import e.a.a.a.j_2;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private final List<i_2<?>> kits = new ArrayList<i_2<?>>();

    private Fabric(i_2<?>[] given) {
        for (i_2<?> kit : given) {
            addKit(kit);
        }
    }

    public static Fabric with(Context context, i_2<?>... kits) {
        return new Fabric(kits);
    }

    // Each kit is kept once; a kit group is kept followed by its own kits.
    private void addKit(i_2<?> kit) {
        if (kit == null || kits.contains(kit)) {
            return;
        }
        kits.add(kit);
        if (kit instanceof j_2) {
            for (i_2<?> inner : ((j_2) kit).a()) {
                addKit(inner);
            }
        }
    }
}
