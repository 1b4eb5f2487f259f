// Paper API stand-in.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    /**
     * An empty marker with no conversions.
     */
    PersistentDataType<Long, Long> LONG = new PersistentDataType<>() {};
}
