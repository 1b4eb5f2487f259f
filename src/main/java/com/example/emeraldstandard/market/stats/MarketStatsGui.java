/*
 * Builds and handles a six-row chest menu of market statistics for one material over one
 * timeframe. Opening the menu reads the quote and price history from the market service and
 * condenses the history into open, close, low, high and percentage change. It then fills fixed
 * slots with an info icon, action buttons and a timeframe row. The chosen material and timeframe
 * live only in the inventory's holder. The click listener reads them back, and each button gives a
 * chart map, starts a chat prompt, reopens a newly built menu or closes it.
 */
package com.example.emeraldstandard.market.stats;

import com.example.emeraldstandard.chat.ChatPromptManager;
import com.example.emeraldstandard.economy.DynamicEmeraldRateService;
import com.example.emeraldstandard.economy.EconomyService;
import com.example.emeraldstandard.market.MarketService;
import com.example.emeraldstandard.util.TextUtil;

import java.util.ArrayList;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class MarketStatsGui implements Listener {
    private final MarketService market;
    private final EconomyService economy;
    private final DynamicEmeraldRateService backing;
    private final ChatPromptManager prompts;
    private final ChartMapService chartMaps;

    public MarketStatsGui(MarketService market, EconomyService economy, DynamicEmeraldRateService backing, ChatPromptManager prompts, ChartMapService chartMaps) {
        this.market = market;
        this.economy = economy;
        this.backing = backing;
        this.prompts = prompts;
        this.chartMaps = chartMaps;
    }

    /**
     * Marks an inventory as this menu and carries the selected material and timeframe from one
     * click to the next. It holds no reference to the inventory itself.
     */
    private record StatsHolder(Material material, MarketTimeframe timeframe) implements InventoryHolder {
        @Override public Inventory getInventory() { return null; }
    }

    public void open(Player player) {
        open(player, Material.EMERALD, MarketTimeframe.H1);
    }

    /**
     * Bad input falls back to emerald and H1, so the menu always has an item it can show as the
     * icon.
     */
    public void open(Player player, Material material, MarketTimeframe timeframe) {
        if (material == null || material == Material.AIR || !material.isItem()) {
            material = Material.EMERALD;
        }
        if (timeframe == null) timeframe = MarketTimeframe.H1;

        // 54 slots make six rows of nine; the slots used below run from 10 to 49.
        Inventory inv = Bukkit.createInventory(new StatsHolder(material, timeframe), 54, Component.text("Market Stats", NamedTextColor.GOLD));

        MarketService.Quote quote = market.quote(material);
        List<Long> series = market.historyWindow(material, timeframe.windowMillis, timeframe.maxPoints);
        PriceStats stats = summarize(series, quote);

        // Icon of the selected material
        ItemStack icon = new ItemStack(material);
        ItemMeta meta = icon.getItemMeta();
        meta.displayName(Component.text(pretty(material.name()), NamedTextColor.AQUA));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Timeframe: " + timeframe.label, NamedTextColor.GRAY));
        lore.add(Component.text("Last: " + money(quote.lastTradeCents()), NamedTextColor.GRAY));
        lore.add(Component.text("Bid/Ask: " + money(quote.bestBidCents()) + " / " + money(quote.bestAskCents()), NamedTextColor.GRAY));
        lore.add(Component.text("Mark / Smooth: " + money(quote.markCents()) + " / " + money(quote.smoothedCents()), NamedTextColor.DARK_GRAY));
        lore.add(Component.text("Open: " + money(stats.open) + "   Close: " + money(stats.close), NamedTextColor.GRAY));
        lore.add(Component.text("Low / High: " + money(stats.low) + " / " + money(stats.high), NamedTextColor.GRAY));
        lore.add(Component.text("Change: " + (stats.changePct == null ? "-" : String.format(Locale.ROOT, "%+.2f%%", stats.changePct)), stats.changeColor));
        // Only emerald shows the bank rate and backing status, and both are read again on each
        // open.
        if (material == Material.EMERALD) {
            lore.add(Component.text("Bank rate: " + String.format(Locale.ROOT, "$%.2f", (economy.emeraldPriceCents() / 100.0)), NamedTextColor.YELLOW));
            lore.add(Component.text(backing.detailedStatus(), NamedTextColor.DARK_GRAY));
        }
        lore.add(Component.text("Use the live chart map button for an actual rendered image.", NamedTextColor.YELLOW));
        meta.lore(lore);
        icon.setItemMeta(meta);
        inv.setItem(13, icon);

        // Timeframes row
        int[] tfSlots = {28, 29, 30, 31, 32};
        // tfSlots and tfs pair up by index, and these slot numbers must match cases 28 to 32 in
        // onClick.
        MarketTimeframe[] tfs = {MarketTimeframe.M5, MarketTimeframe.H1, MarketTimeframe.H6, MarketTimeframe.D1, MarketTimeframe.D7};
        for (int i = 0; i < tfs.length; i++) {
            MarketTimeframe tf = tfs[i];
            // The active timeframe shows as lime dye with a bullet; the others show as grey dye.
            boolean selected = tf == timeframe;
            inv.setItem(tfSlots[i], button(
                    selected ? Material.LIME_DYE : Material.GRAY_DYE,
                    (selected ? "● " : "") + tf.label,
                    List.of("Switch chart timeframe")
            ));
        }

        // Actions
        inv.setItem(10, button(Material.FILLED_MAP, "Get Live Chart Map",
                List.of("Creates a filled map with a rendered price chart", "Hold the map to view the image", "Updates as market data changes")));
        inv.setItem(11, button(Material.COMPASS, "Change Item", List.of("Choose another item/material")));
        inv.setItem(12, button(Material.CLOCK, "Refresh", List.of("Refresh this stats view")));
        // Points loaded is the size of the same series that fed the stats on the icon.
        inv.setItem(14, button(Material.PAPER, "History Points", List.of("Points loaded: " + series.size(), "Window: " + timeframe.label, "(Map chart shows the image)")));
        // The balance is held in cents and shown in dollars, so 12345 becomes $123.45.
        inv.setItem(15, button(Material.SUNFLOWER, "Your Balance",
                List.of(String.format(Locale.ROOT, "$%.2f", economy.getBalanceCents(player.getUniqueId()) / 100.0))));

        inv.setItem(49, button(Material.BARRIER, "Close", List.of("Close this GUI")));

        player.openInventory(inv);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        Inventory top = event.getView().getTopInventory();
        // Only menus whose holder is a StatsHolder are handled. The holder also supplies the
        // material and timeframe for every action.
        if (!(top.getHolder() instanceof StatsHolder holder)) return;

        // The click is cancelled before the slot check, so items in the player's own inventory
        // also cannot be moved while this menu is open.
        event.setCancelled(true);
        int raw = event.getRawSlot();
        // Raw slots below the top inventory's size belong to the menu; negative ones are ignored.
        if (raw < 0 || raw >= top.getSize()) return;

        switch (raw) {
            case 10 -> chartMaps.giveChartMap(player, holder.material(), holder.timeframe());
            // The chat answer is trimmed and upper-cased before lookup, so " diamond_sword "
            // matches DIAMOND_SWORD. The prompt ends before the menu reopens. An unknown name
            // warns and reopens the previous selection, and the second callback reopens it
            // unchanged.
            case 11 -> prompts.begin(player, "Enter a material name (e.g. emerald, diamond_sword, cooked_beef)", input -> {
                Material m = Material.matchMaterial(input.trim().toUpperCase(Locale.ROOT));
                prompts.end(player);
                if (m == null || !m.isItem() || m == Material.AIR) {
                    player.sendMessage(TextUtil.warn("Unknown item/material."));
                    open(player, holder.material(), holder.timeframe());
                } else {
                    open(player, m, holder.timeframe());
                }
            }, () -> open(player, holder.material(), holder.timeframe()));

            case 12 -> open(player, holder.material(), holder.timeframe());

            case 28 -> open(player, holder.material(), MarketTimeframe.M5);
            case 29 -> open(player, holder.material(), MarketTimeframe.H1);
            case 30 -> open(player, holder.material(), MarketTimeframe.H6);
            case 31 -> open(player, holder.material(), MarketTimeframe.D1);
            case 32 -> open(player, holder.material(), MarketTimeframe.D7);

            case 49 -> player.closeInventory();
            default -> {
                ItemStack clicked = event.getCurrentItem();
                // Only the icon in slot 13 reacts here, and only while it holds a real item. It
                // gives the same chart map as slot 10.
                if (clicked != null && clicked.getType().isItem() && clicked.getType() != Material.AIR) {
                    // Clicking the material icon in slot 13 gives a live chart map
                    if (raw == 13) chartMaps.giveChartMap(player, holder.material(), holder.timeframe());
                }
            }
        }
    }

    /**
     * Prices stay null when nothing is known. changePct stays null and the colour stays grey
     * unless there is an opening price above zero.
     */
    private static final class PriceStats {
        Long open;
        Long close;
        Long low;
        Long high;
        Double changePct;
        NamedTextColor changeColor = NamedTextColor.GRAY;
    }

    private static PriceStats summarize(List<Long> series, MarketService.Quote quote) {
        PriceStats stats = new PriceStats();
        // Without history, all four values take one fallback price: smoothed, else last trade,
        // else mark. That price may still be null, and then it shows as a dash.
        if (series == null || series.isEmpty()) {
            Long p = quote.smoothedCents() != null ? quote.smoothedCents()
                    : (quote.lastTradeCents() != null ? quote.lastTradeCents() : quote.markCents());
            stats.high = p;
            stats.low = p;
            stats.close = p;
            stats.open = p;
            return stats;
        }

        // Open and close are the first and last entries, so the order of the series matters. Low
        // and high scan the whole list.
        stats.open = series.get(0);
        stats.close = series.get(series.size() - 1);
        stats.low = series.stream().min(Long::compareTo).orElse(stats.close);
        stats.high = series.stream().max(Long::compareTo).orElse(stats.close);
        // A missing or zero open is skipped to avoid dividing by zero. An open of 200 and a close
        // of 250 give +25.00% in green, and an unchanged price also shows green.
        if (stats.open != null && stats.open > 0 && stats.close != null) {
            stats.changePct = ((stats.close - stats.open) * 100.0) / stats.open;
            stats.changeColor = stats.changePct >= 0 ? NamedTextColor.GREEN : NamedTextColor.RED;
        }
        return stats;
    }

    private static ItemStack button(Material mat, String name, List<String> loreLines) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(name, NamedTextColor.YELLOW));
        // Every lore line is grey while names are yellow, so all buttons share one look.
        meta.lore(loreLines.stream().map(s -> Component.text(s, NamedTextColor.GRAY)).toList());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Same word conversion as the map item names, so GRAY_DYE becomes Gray Dye.
     */
    private static String pretty(String enumName) {
        String[] parts = enumName.split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(p.substring(0, 1)).append(p.substring(1).toLowerCase(Locale.ROOT));
        }
        return sb.toString();
    }

    private static String money(Long cents) {
        // Null becomes a dash, so a missing quote still displays. Locale.ROOT keeps the dot as the
        // decimal separator, so 5 cents becomes $0.05.
        if (cents == null) return "—";
        return String.format(Locale.ROOT, "$%.2f", cents / 100.0);
    }
}
