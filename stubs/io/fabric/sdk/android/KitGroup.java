// Stand-in for the Fabric kit-group interface (not served here): a kit made of other kits.
package io.fabric.sdk.android;

import java.util.Collection;

public interface KitGroup {
    Collection<? extends Kit> getKits();
}
