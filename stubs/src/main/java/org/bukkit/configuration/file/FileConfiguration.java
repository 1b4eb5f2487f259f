// Paper API stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.*;

// Kept in its YAML file.
public class FileConfiguration extends ConfigurationSection {
    private final File file;

    public FileConfiguration(File file) {
        this.file = file;
        try {
            if (file.exists()) values = Objects.requireNonNullElse(new Yaml().load(Files.readString(file.toPath())), values);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final class Options {
        /**
         * The flag is ignored here; in Bukkit it decides whether defaults are copied into the
         * configuration.
         */
        public Options copyDefaults(boolean value) { return this; }
    }

    public Options options() { return new Options(); }

    public void save() {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.writeString(file.toPath(), new Yaml(o).dump(values));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
