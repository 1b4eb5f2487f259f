// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    @Override public String toString() { return namespace + ":" + key; }
}
