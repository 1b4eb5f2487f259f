// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.map.MapView;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;
    private static int nextMapId;

    private Bukkit() {}

    public static void setServer(Server s) { server = s; }
    public static Server getServer() { return server; }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static java.util.List<World> getWorlds() { return server.getWorlds(); }
    public static MapView createMap(World world) { return new MapView(nextMapId++); }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size);
    }
}
