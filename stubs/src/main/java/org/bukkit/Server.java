// Paper API stand-in.
package org.bukkit;

import java.util.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Server {
    public final Map<UUID, Player> players = new LinkedHashMap<>();
    /**
     * Always exactly one world in this stub; a real server lists every loaded world.
     */
    private final List<World> worlds = List.of(new World());
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    public List<World> getWorlds() { return worlds; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
}
