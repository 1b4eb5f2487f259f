// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<Long, Long> LONG = new PersistentDataType<>() {};
    PersistentDataType<String, String> STRING = new PersistentDataType<>() {};
}
