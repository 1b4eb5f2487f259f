// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private String name;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new TreeMap<>();

    // What the server does before enabling: plugin.yml's name and commands, and the data folder.
    public final void init(Server server, File dataFolder, Map<String, Object> description) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.name = (String) description.get("name");
        ((Map<?, ?>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(c -> commands.put(c.toString(), new PluginCommand(c.toString())));
    }

    public void onEnable() {}
    public void onDisable() {}

    @Override public String getName() { return name; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Server getServer() { return server; }
    @Override public Logger getLogger() { return Logger.getLogger(name); }
    public PluginCommand getCommand(String name) { return commands.get(name); }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            File file = new File(dataFolder, "config.yml");
            try {
                if (file.exists()) config.load(file);
            } catch (IOException e) {
                getLogger().severe("Cannot load config.yml: " + e.getMessage());
            }
        }
        return config;
    }

    @Override public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            getLogger().severe("Cannot save config.yml: " + e.getMessage());
        }
    }
}
