// Paper API stand-in.
package org.bukkit.persistence;

import java.util.HashMap;
import org.bukkit.NamespacedKey;

@SuppressWarnings("unchecked")
public final class PersistentDataContainer {
    public final HashMap<String, Object> values = new HashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key.toString(), value); }
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return (C) values.get(key.toString()); }
}
