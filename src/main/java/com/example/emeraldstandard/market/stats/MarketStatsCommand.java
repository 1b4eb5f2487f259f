/*
 * Opens the stats GUI for a material and timeframe, EMERALD and H1 by default. Tab completion
 * offers item materials for the first argument and timeframe names for the second.
 */
package com.example.emeraldstandard.market.stats;

import com.example.emeraldstandard.util.TextUtil;

import java.util.*;

import org.bukkit.Material;
import org.bukkit.command.*;
import org.bukkit.entity.Player;

public record MarketStatsCommand(MarketStatsGui gui) implements CommandExecutor, TabCompleter {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = TextUtil.player(sender);
        Material material = TextUtil.material(player, args.length > 0 ? args[0] : "EMERALD");
        // Matches the enum name or its label, ignoring case, so "D1" and "1d" pick the same
        // timeframe; no match gives null.
        MarketTimeframe timeframe = args.length < 2 ? MarketTimeframe.H1 : Arrays.stream(MarketTimeframe.values())
                .filter(t -> t.name().equalsIgnoreCase(args[1]) || t.label.equalsIgnoreCase(args[1])).findFirst().orElse(null);
        // With a null material neither branch runs.
        if (material != null && timeframe == null) player.sendMessage(TextUtil.warn("Unknown timeframe: " + args[1]));
        else if (material != null) gui.open(player, material, timeframe);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The first argument offers each material that is an item, and the last typed argument
        // filters the options.
        List<String> options = args.length == 1 ? Arrays.stream(Material.values()).filter(Material::isItem).map(Material::name).toList()
                : args.length == 2 ? Arrays.stream(MarketTimeframe.values()).map(Enum::name).toList() : List.of();
        return TextUtil.matching(options, args[args.length - 1]);
    }
}
