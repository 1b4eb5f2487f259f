/*
 * Shows store listings in a 54-slot chest view and handles clicks on it. open puts up to 45
 * listings in the top slots, each with a seller-and-price lore line, and puts buttons in the
 * bottom row. The private holder tags the view and keeps the list of listings shown, so onClick
 * can map a raw slot back to a listing id. Buying, taking back or listing an item reopens the view
 * to refresh it.
 */
package com.example.emeraldstandard.store;

import com.example.emeraldstandard.chat.ChatPromptManager;
import com.example.emeraldstandard.economy.EconomyService;
import com.example.emeraldstandard.util.*;

import java.util.*;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;

public record StoreGui(StoreService store, EconomyService economy, ChatPromptManager prompts) implements Listener {
    /**
     * getInventory returns null; the holder is only read back through getHolder in onClick, to
     * recognise the store and find the listing in a slot.
     */
    private record StoreHolder(List<StoreService.Listing> listings) implements InventoryHolder {
        @Override public Inventory getInventory() { return null; }
    }

    public void open(Player player) {
        if (!store.enabled()) {
            player.sendMessage(TextUtil.warn("The store is disabled."));
            return;
        }
        List<StoreService.Listing> listings = store.listings(player.getUniqueId());
        // Slots 45 to 53 are the button row, so at most 45 listings show; with 60 listings the
        // last 15 are left out.
        listings = listings.subList(0, Math.min(45, listings.size()));
        Inventory inv = Bukkit.createInventory(new StoreHolder(listings), 54, Component.text("Player Store", NamedTextColor.GOLD));
        for (int i = 0; i < listings.size(); i++) {
            ItemStack shown = listings.get(i).item();
            ItemMeta meta = shown.getItemMeta();
            // Each item comes from a fresh deserialize in listings, so the added lore changes only
            // the displayed copy, not the stored or delivered item.
            List<Component> lore = new ArrayList<>(meta.lore() == null ? List.of() : meta.lore());
            lore.add(Component.text("Seller: " + listings.get(i).sellerName() + ", price: " + TextUtil.money(listings.get(i).priceCents()), NamedTextColor.YELLOW));
            meta.lore(lore);
            shown.setItemMeta(meta);
            inv.setItem(i, shown);
        }
        inv.setItem(45, Items.button(Material.GOLD_INGOT, "Sell Item in Hand"));
        inv.setItem(49, Items.button(Material.BARRIER, "Close"));
        inv.setItem(53, Items.button(Material.SUNFLOWER, "Your Balance", TextUtil.money(economy.getBalanceCents(player.getUniqueId()))));
        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!(event.getView().getTopInventory().getHolder() instanceof StoreHolder holder)) return;
        // The holder check is on the top inventory, so clicks in the player's own inventory below
        // are cancelled too while the store is open.
        event.setCancelled(true);
        int raw = event.getRawSlot();
        if (raw == 49) player.closeInventory();
        if (raw == 45) prompts.begin(player, "Enter a price for the item in your hand", input -> {
            prompts.end(player);
            try {
                store.list(player, TextUtil.cents(input));
            } catch (NumberFormatException e) {
                player.sendMessage(TextUtil.warn("Not a price: " + input));
            }
            open(player);
        }, () -> open(player));
        // Raw slots of the player's own inventory start at 54, so only top-inventory listing slots
        // reach here.
        if (raw >= 0 && raw < holder.listings().size()) {
            store.buyOrTakeBack(player, holder.listings().get(raw).id());
            open(player);
        }
    }
}
