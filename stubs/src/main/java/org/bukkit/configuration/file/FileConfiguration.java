// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

// Kept in YAML through SnakeYAML; with copyDefaults on, save writes the missing default keys.
public class FileConfiguration extends ConfigurationSection {
    private boolean copyDefaults;

    public FileConfiguration() { super(new LinkedHashMap<>(), new LinkedHashMap<>()); }

    public final class Options {
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    public Options options() { return new Options(); }

    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException {
        try (Reader r = Files.newBufferedReader(file.toPath())) {
            Object data = new Yaml().load(r);
            values = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
        }
    }

    public void save(File file) throws IOException {
        if (copyDefaults) merge(defaults, values);
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(o).dump(values));
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> from, Map<String, Object> into) {
        from.forEach((k, v) -> {
            Object have = into.get(k);
            if (have == null) put(into, k, v);
            else if (have instanceof Map && v instanceof Map) merge((Map<String, Object>) v, (Map<String, Object>) have);
        });
    }
}
