// Paper API stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, Command> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private String name;
    private FileConfiguration config;

    // What the server does before enabling: plugin.yml's name and commands, and the data folder.
    public final void init(Server server, File dataFolder, Map<String, Object> description) {
        this.server = server;
        this.dataFolder = dataFolder;
        name = (String) description.get("name");
        ((Map<String, ?>) description.get("commands")).keySet().forEach(c -> commands.put(c, new Command(c)));
    }

    public void onEnable() {}
    public void onDisable() {}

    @Override public String getName() { return name; }
    @Override public File getDataFolder() { return dataFolder; }
    @Override public Server getServer() { return server; }
    @Override public Logger getLogger() { return Logger.getLogger(name); }
    public Command getCommand(String name) { return commands.get(name); }

    public void saveDefaultConfig() {
        io(() -> { if (!file().exists()) Files.copy(getClass().getResourceAsStream("/config.yml"), file().toPath()); });
    }

    @Override public FileConfiguration getConfig() {
        if (config == null) io(() -> (config = new FileConfiguration()).load(file()));
        return config;
    }

    @Override public void saveConfig() { io(() -> getConfig().save(file())); }

    private File file() {
        dataFolder.mkdirs();
        return new File(dataFolder, "config.yml");
    }

    private interface Io { void run() throws Exception; }

    private void io(Io io) {
        try {
            io.run();
        } catch (Exception e) {
            getLogger().severe("config.yml: " + e);
        }
    }
}
