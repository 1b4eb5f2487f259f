// Paper API stand-in.
package org.bukkit;

import java.io.Serializable;
import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) implements Serializable {
    /**
     * There is no key character check here; Paper rejects invalid keys.
     */
    public NamespacedKey(Plugin plugin, String key) { this(plugin.getName().toLowerCase(), key); }
}
