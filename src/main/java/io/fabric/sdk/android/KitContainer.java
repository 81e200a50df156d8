/*
 * Lets one kit expose further kits, which Fabric registers alongside it.
 */
package io.fabric.sdk.android;

import java.util.Collection;

public interface KitContainer {
    Collection<? extends Kit> getKits();
}
