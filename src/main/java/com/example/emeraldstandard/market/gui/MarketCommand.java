/*
 * Opens the market GUI for the material named by the first argument, EMERALD by default. When
 * TextUtil.material yields null, the GUI is not opened.
 */
package com.example.emeraldstandard.market.gui;

import com.example.emeraldstandard.util.TextUtil;

import org.bukkit.Material;
import org.bukkit.command.*;
import org.bukkit.entity.Player;

public record MarketCommand(MarketGui marketGui) implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = TextUtil.player(sender);
        Material material = TextUtil.material(player, args.length > 0 ? args[0] : "EMERALD");
        if (material != null) marketGui.open(player, material);
        return true;
    }
}
