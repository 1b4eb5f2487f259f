/*
 * Inventory helpers: giving items with any overflow dropped at the player's feet, counting and
 * removing one material across slots, and building named GUI buttons.
 */
package com.example.emeraldstandard.util;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;

public final class Items {
    private Items() {}

    public static void give(Player player, ItemStack item) {
        // addItem returns the stacks that did not fit, and each of them is dropped at the player's
        // location.
        player.getInventory().addItem(item).values().forEach(rem -> player.getWorld().dropItemNaturally(player.getLocation(), rem));
    }

    public static void give(Player player, Material material, int count) {
        // Splits a count into max-size stacks: 150 bread gives 64, 64 and 22, and 3 swords give
        // three stacks of 1.
        for (int n; count > 0; count -= n) give(player, new ItemStack(material, n = Math.min(count, material.getMaxStackSize())));
    }

    public static int count(Inventory inv, Material material, boolean anyMeta) {
        int n = 0;
        for (ItemStack i : inv.getContents()) n += counts(i, material, anyMeta) ? i.getAmount() : 0;
        return n;
    }

    public static void take(Inventory inv, Material material, int count, boolean anyMeta) {
        for (int s = 0; s < inv.getSize() && count > 0; s++) {
            ItemStack i = inv.getItem(s);
            // Takes from the first slots on: with 100 to take from two stacks of 64, the first
            // slot empties and 28 remain in the second.
            if (!counts(i, material, anyMeta)) continue;
            int n = Math.min(count, i.getAmount());
            count -= n;
            i.setAmount(i.getAmount() - n);
            if (i.getAmount() == 0) inv.setItem(s, null);
        }
    }

    private static boolean counts(ItemStack i, Material material, boolean anyMeta) {
        // Without anyMeta, an item that has meta, such as a name or lore, is neither counted nor
        // taken.
        return i != null && i.getType() == material && (anyMeta || !i.hasItemMeta());
    }

    public static ItemStack button(Material mat, String name, String... loreLines) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(name, NamedTextColor.YELLOW));
        meta.lore(List.of(loreLines).stream().map(s -> Component.text(s, NamedTextColor.GRAY)).toList());
        item.setItemMeta(meta);
        return item;
    }
}
