// Paper API stand-in.
package org.bukkit.configuration;

import java.util.*;

// Nested maps; a dotted path walks them. A default is written in at once where no value stands.
@SuppressWarnings("unchecked")
public class ConfigurationSection {
    protected Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        Object at = values;
        for (String part : path.split("\\.")) at = at instanceof Map<?, ?> m ? m.get(part) : null;
        return at;
    }

    public void addDefault(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> at = values;
        for (int i = 0; i < parts.length - 1; i++) at = (Map<String, Object>) at.computeIfAbsent(parts[i], k -> new LinkedHashMap<>());
        at.putIfAbsent(parts[parts.length - 1], value instanceof Map<?, ?> m ? new LinkedHashMap<>(m) : value);
    }

    public String getString(String path, String def) { return get(path) == null ? def : get(path).toString(); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public double getDouble(String path) { return getDouble(path, 0.0); }
    /**
     * deep is ignored and only the top keys are returned; Bukkit with true also lists nested
     * paths.
     */
    public Set<String> getKeys(boolean deep) { return values.keySet(); }

    /**
     * A missing path still gives a section here; Bukkit returns null.
     */
    public ConfigurationSection getConfigurationSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        section.values = (Map<String, Object>) get(path);
        return section;
    }
}
