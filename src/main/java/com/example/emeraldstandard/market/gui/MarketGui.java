/*
 * Builds a 54-slot chest view of one material's quote, the player's balance, action buttons and up
 * to 18 of the player's open orders, and handles clicks in it. The inventory holder carries the
 * material and the order list as rendered, so a clicked slot maps back to the order it showed. The
 * change-item, buy and sell buttons hand off to ChatPromptManager; their input callbacks end the
 * prompt and reopen the view.
 */
package com.example.emeraldstandard.market.gui;

import com.example.emeraldstandard.chat.ChatPromptManager;
import com.example.emeraldstandard.economy.EconomyService;
import com.example.emeraldstandard.market.MarketService;
import com.example.emeraldstandard.market.stats.*;
import com.example.emeraldstandard.util.*;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.*;

public record MarketGui(MarketService market, EconomyService economy, ChatPromptManager prompts, MarketStatsGui marketStatsGui) implements Listener {
    /**
     * Marks an inventory as this GUI's and keeps what was rendered; it has no inventory of its
     * own.
     */
    private record MarketHolder(Material material, List<MarketService.Order> orders) implements InventoryHolder {
        @Override public Inventory getInventory() { return null; }
    }

    public void open(Player player, Material material) {
        // Lists the player's orders for every material, not only the one shown.
        List<MarketService.Order> orders = market.openOrders(player.getUniqueId());
        // Only 18 orders fit in slots 27 to 44; the others are neither shown nor clickable here.
        orders = orders.subList(0, Math.min(18, orders.size()));
        Inventory inv = Bukkit.createInventory(new MarketHolder(material, orders), 54, Component.text("Market: " + material, NamedTextColor.GOLD));
        MarketService.Quote q = market.quote(material);
        inv.setItem(4, Items.button(material, material.name(), "Last: " + TextUtil.money(q.lastTradeCents()),
                "Bid/Ask: " + TextUtil.money(q.bestBidCents()) + " / " + TextUtil.money(q.bestAskCents()), "Mark: " + TextUtil.money(q.markCents())));
        inv.setItem(8, Items.button(Material.SUNFLOWER, "Your Balance", TextUtil.money(economy.getBalanceCents(player.getUniqueId()))));
        inv.setItem(19, Items.button(Material.COMPASS, "Change Item"));
        inv.setItem(21, Items.button(Material.LIME_DYE, "Place Buy Order"));
        inv.setItem(23, Items.button(Material.RED_DYE, "Place Sell Order"));
        inv.setItem(25, Items.button(Material.CLOCK, "Market Stats"));
        for (int i = 0; i < orders.size(); i++) {
            MarketService.Order o = orders.get(i);
            inv.setItem(27 + i, Items.button(o.material(), (o.buy() ? "BUY " : "SELL ") + o.quantity() + " " + o.material() + " @ "
                    + TextUtil.money(o.priceCents()), "Click to cancel"));
        }
        inv.setItem(49, Items.button(Material.BARRIER, "Close"));
        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // Checks the top inventory's holder, so clicks in the player's own inventory below are
        // cancelled too while this view is open.
        if (!(event.getView().getTopInventory().getHolder() instanceof MarketHolder holder)) return;
        event.setCancelled(true);
        // Raw slots 0 to 53 belong to the top inventory, so the cases address GUI slots directly.
        int raw = event.getRawSlot();
        Material material = holder.material();
        switch (raw) {
            case 19 -> prompts.begin(player, "Enter a material", input -> {
                // ChatPromptManager keeps the prompt after input, so it is ended here. An unknown
                // material reopens the current one.
                prompts.end(player);
                Material m = TextUtil.material(player, input);
                open(player, m == null ? material : m);
            }, () -> open(player, material));
            // Slot 21 places a buy order, slot 23 a sell order.
            case 21, 23 -> prompts.begin(player, "Enter amount and price per item, e.g. 10 5.00", input -> {
                prompts.end(player);
                // Splits on whitespace; any parts after the second are ignored.
                String[] parts = input.split("\\s+");
                try {
                    market.place(player, raw == 21, material, Integer.parseInt(parts[0]), TextUtil.cents(parts[1]));
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    // Reached on a non-number or a missing part; the view still reopens below.
                    player.sendMessage(TextUtil.warn("Answer like: 10 5.00"));
                }
                open(player, material);
            }, () -> open(player, material));
            case 25 -> marketStatsGui.open(player, material, MarketTimeframe.H1);
            case 49 -> player.closeInventory();
            default -> {
                // Maps the slot to the order captured when the view opened. cancel checks
                // ownership and does nothing if the order is already gone.
                if (raw >= 27 && raw < 27 + holder.orders().size()) {
                    market.cancel(player, holder.orders().get(raw - 27).id());
                    open(player, material);
                }
            }
        }
    }
}
