// Paper API stand-in.
package org.bukkit.configuration;

import java.util.*;

// Values and defaults are nested maps; a dotted path walks them, the values first.
@SuppressWarnings("unchecked")
public class ConfigurationSection {
    protected Map<String, Object> values;
    protected final Map<String, Object> defaults;

    protected ConfigurationSection(Map<String, Object> values, Map<String, Object> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    private static Object walk(Object at, String path) {
        for (String part : path.split("\\.")) at = at instanceof Map<?, ?> m ? m.get(part) : null;
        return at;
    }

    public Object get(String path) {
        Object v = walk(values, path);
        return v != null ? v : walk(defaults, path);
    }

    public void addDefault(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> at = defaults;
        for (int i = 0; i < parts.length - 1; i++) at = (Map<String, Object>) at.computeIfAbsent(parts[i], k -> new LinkedHashMap<>());
        at.put(parts[parts.length - 1], value instanceof Map<?, ?> m ? new LinkedHashMap<>(m) : value);
    }

    public String getString(String path, String def) { return get(path) instanceof Map || get(path) == null ? def : get(path).toString(); }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public double getDouble(String path) { return getDouble(path, 0.0); }

    public ConfigurationSection getConfigurationSection(String path) {
        return new ConfigurationSection(walk(values, path) instanceof Map m ? m : Map.of(), walk(defaults, path) instanceof Map d ? d : Map.of());
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>(values.keySet());
        keys.addAll(defaults.keySet());
        return keys;
    }
}
