// Paper API stand-in.
package org.bukkit.inventory;

import org.bukkit.Material;

// 36 slots; the main hand is slot 0.
public final class PlayerInventory extends Inventory {
    public PlayerInventory() { super(null, 36); }
    public ItemStack getItemInMainHand() { return getItem(0) == null ? new ItemStack(Material.AIR) : getItem(0); }
    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
