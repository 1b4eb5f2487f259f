/*
 * Opens the store view for a player who runs the command; other senders get TextUtil's
 * players-only warning, and the command always returns true.
 */
package com.example.emeraldstandard.store;

import com.example.emeraldstandard.util.TextUtil;

import org.bukkit.command.*;
import org.bukkit.entity.Player;

public record StoreCommand(StoreGui storeGui) implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = TextUtil.player(sender);
        if (player != null) storeGui.open(player);
        return true;
    }
}
