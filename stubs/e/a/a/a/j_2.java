// Stand-in for the Fabric kit-group interface (not served here): a kit made of other kits.
package e.a.a.a;

import java.util.Collection;

public interface j_2 {
    Collection<? extends i_2> a();
}
