// Paper API stand-in.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

// The server sets the public fields before enabling.
public abstract class JavaPlugin implements Plugin {
    public final Map<String, Command> commands = new HashMap<>();
    public Server server;
    public File dataFolder;
    public String name;
    private FileConfiguration config;

    public void onEnable() {}
    public void onDisable() {}

    @Override public String getName() { return name; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Server getServer() { return server; }
    /**
     * A plain JDK logger named after the plugin, not Bukkit's prefixing plugin logger.
     */
    @Override public Logger getLogger() { return Logger.getLogger(name); }
    public Command getCommand(String name) { return commands.get(name); }
    @Override public FileConfiguration getConfig() { return config != null ? config : (config = new FileConfiguration(new File(dataFolder, "config.yml"))); }
    @Override public void saveConfig() { getConfig().save(); }

    public void saveDefaultConfig() {
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            dataFolder.mkdirs();
            if (!new File(dataFolder, "config.yml").exists()) Files.copy(in, new File(dataFolder, "config.yml").toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
