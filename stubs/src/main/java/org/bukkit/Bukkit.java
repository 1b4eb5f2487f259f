// Paper API stand-in.
package org.bukkit;

import java.util.*;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.map.MapView;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    public static void setServer(Server s) { server = s; }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(UUID id) { return server.players.get(id); }
    /**
     * Only an exact name, ignoring case, matches here; Paper also accepts a name prefix.
     */
    public static Player getPlayer(String name) { return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static MapView createMap(World world) { return new MapView(); }
    public static Inventory createInventory(InventoryHolder holder, int size, Component title) { return new Inventory(holder, size); }
}
