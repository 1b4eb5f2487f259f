package com.example.emeraldstandard.market.gui;

import com.example.emeraldstandard.chat.ChatPromptManager;
import com.example.emeraldstandard.economy.EconomyService;
import com.example.emeraldstandard.market.MarketService;
import com.example.emeraldstandard.market.stats.MarketStatsGui;
import com.example.emeraldstandard.market.stats.MarketTimeframe;
import com.example.emeraldstandard.util.Items;
import com.example.emeraldstandard.util.TextUtil;

import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Six-row market inventory for one material: its quote, order buttons and the player's own open
 * orders in slots 27–44 (a click cancels one). The slot numbers in open must match onClick.
 */
public final class MarketGui implements Listener {
    private static final int FIRST_ORDER_SLOT = 27;
    private final MarketService market;
    private final EconomyService economy;
    private final ChatPromptManager prompts;
    private final MarketStatsGui marketStatsGui;

    public MarketGui(MarketService market, EconomyService economy, ChatPromptManager prompts, MarketStatsGui marketStatsGui) {
        this.market = market;
        this.economy = economy;
        this.prompts = prompts;
        this.marketStatsGui = marketStatsGui;
    }

    /** Carries the shown material and the ids of the orders shown from slot 27 on. */
    private record MarketHolder(Material material, List<Long> orderIds) implements InventoryHolder {
        @Override public Inventory getInventory() { return null; }
    }

    public void open(Player player, Material material) {
        List<MarketService.Order> orders = market.openOrders(player.getUniqueId());
        orders = orders.subList(0, Math.min(18, orders.size()));
        Inventory inv = Bukkit.createInventory(new MarketHolder(material, orders.stream().map(MarketService.Order::id).toList()),
                54, Component.text("Market: " + material.name(), NamedTextColor.GOLD));
        MarketService.Quote q = market.quote(material);
        inv.setItem(4, Items.button(material, material.name(), List.of("Last: " + money(q.lastTradeCents()),
                "Bid/Ask: " + money(q.bestBidCents()) + " / " + money(q.bestAskCents()), "Mark: " + money(q.markCents()))));
        inv.setItem(8, Items.button(Material.SUNFLOWER, "Your Balance", List.of(TextUtil.money(economy.getBalanceCents(player.getUniqueId())))));
        inv.setItem(19, Items.button(Material.COMPASS, "Change Item", List.of("Choose another item/material")));
        inv.setItem(21, Items.button(Material.LIME_DYE, "Place Buy Order", List.of("Answer in chat: <amount> <price per item>")));
        inv.setItem(23, Items.button(Material.RED_DYE, "Place Sell Order", List.of("Answer in chat: <amount> <price per item>")));
        inv.setItem(25, Items.button(Material.CLOCK, "Market Stats", List.of("Price history of this item")));
        for (int i = 0; i < orders.size(); i++) {
            MarketService.Order o = orders.get(i);
            inv.setItem(FIRST_ORDER_SLOT + i, Items.button(o.material(), (o.buy() ? "BUY " : "SELL ") + o.quantity() + " " + o.material().name()
                    + " @ " + TextUtil.money(o.priceCents()), List.of("Order #" + o.id(), "Click to cancel")));
        }
        inv.setItem(49, Items.button(Material.BARRIER, "Close", List.of("Close this GUI")));
        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        Inventory top = event.getView().getTopInventory();
        if (!(top.getHolder() instanceof MarketHolder holder)) return;
        event.setCancelled(true);
        int raw = event.getRawSlot();
        Material material = holder.material();
        switch (raw) {
            case 19 -> prompts.begin(player, "Enter a material name (e.g. emerald, diamond)", input -> {
                Material m = Material.matchMaterial(input.trim().toUpperCase(Locale.ROOT));
                prompts.end(player);
                if (m == null || !m.isItem()) player.sendMessage(TextUtil.warn("Unknown item/material."));
                open(player, m == null || !m.isItem() ? material : m);
            }, () -> open(player, material));
            case 21, 23 -> prompts.begin(player, "Enter amount and price per item in dollars, e.g. 10 5.00", input -> {
                prompts.end(player);
                String[] parts = input.trim().split("\\s+");
                try {
                    int quantity = Integer.parseInt(parts[0]);
                    long cents = Math.round(Double.parseDouble(parts[1].replace("$", "")) * 100.0);
                    if (raw == 21) market.placeBuy(player, material, quantity, cents);
                    else market.placeSell(player, material, quantity, cents);
                } catch (RuntimeException e) {
                    player.sendMessage(TextUtil.warn("Answer like: 10 5.00 (amount, then price per item)."));
                }
                open(player, material);
            }, () -> open(player, material));
            case 25 -> marketStatsGui.open(player, material, MarketTimeframe.H1);
            case 49 -> player.closeInventory();
            default -> {
                if (raw >= FIRST_ORDER_SLOT && raw - FIRST_ORDER_SLOT < holder.orderIds().size()) {
                    market.cancel(player, holder.orderIds().get(raw - FIRST_ORDER_SLOT));
                    open(player, material);
                }
            }
        }
    }

    private static String money(Long cents) {
        return cents == null ? "-" : TextUtil.money(cents);
    }
}
