// Stand-in for Fabric (not served here): keeps the kits it is given, with the kits of any kit
// group flattened in; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private final List<Kit<?>> kits = new ArrayList<Kit<?>>();

    private Fabric(Kit<?>[] given) {
        for (Kit<?> kit : given) {
            addKit(kit);
        }
    }

    public static Fabric with(Context context, Kit<?>... kits) {
        return new Fabric(kits);
    }

    // Each kit is kept once; a kit group is kept followed by its own kits.
    private void addKit(Kit<?> kit) {
        if (kit == null || kits.contains(kit)) {
            return;
        }
        kits.add(kit);
        if (kit instanceof KitGroup) {
            for (Kit<?> inner : ((KitGroup) kit).getKits()) {
                addKit(inner);
            }
        }
    }
}
