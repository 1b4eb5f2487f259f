/*
 * Makes paper bank notes that store their value in cents as a long under the plugin's note_cents
 * key in persistent data, and reads it back. valueOf goes only by that stored long, not the name,
 * and gives 0 for null items, items without meta and items without the key.
 */
package com.example.emeraldstandard.economy;

import com.example.emeraldstandard.util.*;

import org.bukkit.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public record MoneyItem(NamespacedKey key) {
    public MoneyItem(Plugin plugin) {
        this(new NamespacedKey(plugin, "note_cents"));
    }

    public ItemStack create(long cents) {
        ItemStack item = Items.button(Material.PAPER, "Bank Note " + TextUtil.money(cents), "Redeem with /bank redeem");
        ItemMeta meta = item.getItemMeta();
        meta.getPersistentDataContainer().set(key, PersistentDataType.LONG, cents);
        // getItemMeta returns a copy, so the edited meta must be set back for the key to stay on
        // the item.
        item.setItemMeta(meta);
        return item;
    }

    public long valueOf(ItemStack item) {
        Long cents = item == null || !item.hasItemMeta() ? null : item.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.LONG);
        return cents == null ? 0 : cents;
    }
}
