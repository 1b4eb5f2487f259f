// Paper API stand-in.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.*;

public class FileConfiguration extends ConfigurationSection {
    public final class Options {
        public Options copyDefaults(boolean value) { return this; }
    }

    public Options options() { return new Options(); }

    public void load(File file) throws Exception {
        Map<String, Object> data = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
        if (data != null) values = data;
    }

    public void save(File file) throws Exception {
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(o).dump(values));
    }
}
