// Paper API stand-in.
package org.bukkit.persistence;

import java.io.Serializable;
import java.util.HashMap;
import org.bukkit.NamespacedKey;

@SuppressWarnings("unchecked")
public final class PersistentDataContainer implements Serializable {
    public final HashMap<NamespacedKey, Object> values = new HashMap<>();

    /**
     * The type is ignored and values are stored without conversion.
     */
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key, value); }
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return (C) values.get(key); }
}
