/*
 * Hands out filled-map items that show a live price chart, keeping one map view per material and
 * timeframe pair. A request looks up or creates the view, strips its default renderers and
 * attaches a chart renderer, then wraps the view in a named item with lore. Every map item for the
 * same pair shares that view and therefore the same picture.
 */
package com.example.emeraldstandard.market.stats;

import com.example.emeraldstandard.market.MarketService;
import com.example.emeraldstandard.util.Items;
import com.example.emeraldstandard.util.TextUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.plugin.Plugin;

public final class ChartMapService {
    private final Plugin plugin;
    private final MarketService market;
    private final Map<String, MapView> mapByKey = new ConcurrentHashMap<>(); // key=material::timeframe

    public ChartMapService(Plugin plugin, MarketService market) {
        this.plugin = plugin;
        this.market = market;
    }

    public ItemStack createChartMapItem(Player player, Material material, MarketTimeframe timeframe) {
        MapView view = getOrCreateMapView(player, material, timeframe);

        // A new item is built on every call; only the view behind it is shared.
        ItemStack item = new ItemStack(Material.FILLED_MAP);
        MapMeta meta = (MapMeta) item.getItemMeta();
        meta.setMapView(view);

        meta.displayName(Component.text("Live Price Chart: " + pretty(material.name()) + " [" + timeframe.label + "]", NamedTextColor.AQUA));
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Live map chart (updates from market history)", NamedTextColor.GRAY));
        lore.add(Component.text("Hold the map to view the image", NamedTextColor.YELLOW));
        lore.add(Component.text("Timeframe: " + timeframe.label, NamedTextColor.GRAY));
        meta.lore(lore);

        item.setItemMeta(meta);
        return item;
    }

    public void giveChartMap(Player player, Material material, MarketTimeframe timeframe) {
        ItemStack map = createChartMapItem(player, material, timeframe);
        // Stacks that don't fit are dropped at the player's feet rather than lost.
        Items.give(player, map);
        player.sendMessage(TextUtil.ok("Gave live chart map for " + pretty(material.name()) + " (" + timeframe.label + ")."));
    }

    private MapView getOrCreateMapView(Player player, Material material, MarketTimeframe timeframe) {
        // The key uses enum names, for example DIAMOND_SWORD::H1, so each material and timeframe
        // pair maps to one cached view.
        String key = material.name() + "::" + timeframe.name();
        MapView existing = mapByKey.get(key);
        if (existing != null) return existing;

        // The new map belongs to the world of whichever player first asks for this pair. Later
        // requests from any world reuse it.
        World world = player.getWorld();
        MapView mapView = Bukkit.createMap(world);

        // Remove default renderers so only the chart is drawn
        for (MapRenderer r : new ArrayList<>(mapView.getRenderers())) {
            // The loop walks a snapshot of the renderer list, so removals cannot disturb the
            // iteration.
            mapView.removeRenderer(r);
        }

        // Add dynamic chart renderer
        mapView.addRenderer(new ChartMapRenderer(market, material, timeframe));

        // Stored only after the chart renderer is attached, so a cached view always draws the
        // chart.
        mapByKey.put(key, mapView);
        return mapView;
    }

    /**
     * Keeps the first letter as it is and lowercases the rest of each word, so COOKED_BEEF gives
     * Cooked Beef.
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
}
