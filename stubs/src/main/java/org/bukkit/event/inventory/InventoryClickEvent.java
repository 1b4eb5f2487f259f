// Paper API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.*;

public final class InventoryClickEvent extends Event {
    private final Player player;
    private final int rawSlot;

    public InventoryClickEvent(Player player, int rawSlot) { this.player = player; this.rawSlot = rawSlot; }

    public Object getWhoClicked() { return player; }
    public InventoryView getView() { return player.getOpenInventory(); }
    public int getRawSlot() { return rawSlot; }
    /**
     * Reads only the top inventory at the raw slot. Bukkit also covers the player's own inventory.
     */
    public ItemStack getCurrentItem() { return getView().getTopInventory().getItem(rawSlot); }
}
