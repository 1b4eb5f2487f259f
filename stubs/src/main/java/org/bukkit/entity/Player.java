// Paper API stand-in.
package org.bukkit.entity;

import java.util.UUID;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.*;

public final class Player implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private Inventory open;

    public Player(String name, Location location) { this.name = name; this.location = location; }

    @Override public String getName() { return name; }
    /**
     * The id is derived from the name alone, whereas on a real server it is the player's account
     * id.
     */
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
    public PlayerInventory getInventory() { return inventory; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public InventoryView getOpenInventory() { return new InventoryView(open == null ? inventory : open); }
    public void openInventory(Inventory inv) { open = inv; }
    public void closeInventory() { open = null; }
    public boolean teleport(Location to) { return (location = to) != null; }
    @Override public void sendMessage(Component message) { System.out.println("[" + name + "] " + PlainTextComponentSerializer.plainText().serialize(message)); }
}
