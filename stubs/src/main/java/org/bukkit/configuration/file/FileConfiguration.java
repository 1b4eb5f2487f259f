// Paper API stand-in.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.*;

// Kept in YAML; with copyDefaults on, save writes the missing default keys too.
@SuppressWarnings("unchecked")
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

    public void load(File file) throws Exception {
        Map<String, Object> data = new Yaml().load(Files.readString(file.toPath()));
        if (data != null) values = data;
    }

    public void save(File file) throws Exception {
        if (copyDefaults) merge(defaults, values);
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(o).dump(values));
    }

    private static void merge(Map<String, Object> from, Map<String, Object> into) {
        from.forEach((k, v) -> {
            if (!into.containsKey(k)) into.put(k, v instanceof Map m ? new LinkedHashMap<>(m) : v);
            else if (into.get(k) instanceof Map m && v instanceof Map d) merge(d, m);
        });
    }
}
