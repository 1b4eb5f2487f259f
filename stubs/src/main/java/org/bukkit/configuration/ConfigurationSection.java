// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Values and defaults are nested maps; a dotted path walks them, the values first.
public class ConfigurationSection {
    protected Map<String, Object> values;
    protected final Map<String, Object> defaults;

    protected ConfigurationSection(Map<String, Object> values, Map<String, Object> defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    public Object get(String path) {
        Object v = walk(values, path);
        return v != null ? v : walk(defaults, path);
    }

    @SuppressWarnings("unchecked")
    private static Object walk(Map<String, Object> map, String path) {
        Object at = map;
        for (String part : path.split("\\.")) {
            if (!(at instanceof Map<?, ?> m)) return null;
            at = ((Map<String, Object>) m).get(part);
        }
        return at;
    }

    @SuppressWarnings("unchecked")
    protected static void put(Map<String, Object> map, String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            map.put(path, value instanceof Map<?, ?> m ? new LinkedHashMap<>((Map<String, Object>) m) : value);
            return;
        }
        Object child = map.computeIfAbsent(path.substring(0, dot), k -> new LinkedHashMap<String, Object>());
        put((Map<String, Object>) child, path.substring(dot + 1), value);
    }

    public void addDefault(String path, Object value) { put(defaults, path, value); }

    public String getString(String path, String def) {
        Object v = get(path);
        return v == null || v instanceof Map ? def : v.toString();
    }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public double getDouble(String path) { return getDouble(path, 0.0); }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = walk(values, path), d = walk(defaults, path);
        if (!(v instanceof Map) && !(d instanceof Map)) return null;
        return new ConfigurationSection(v instanceof Map ? (Map<String, Object>) v : Map.of(),
                d instanceof Map ? (Map<String, Object>) d : Map.of());
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>(values.keySet());
        keys.addAll(defaults.keySet());
        return keys;
    }
}
