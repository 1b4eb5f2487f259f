/*
 * Replies to a player with their balance formatted as money. When TextUtil.player gives null
 * nothing is sent, and returning true stops Bukkit from printing usage.
 */
package com.example.emeraldstandard.economy;

import com.example.emeraldstandard.util.TextUtil;

import org.bukkit.command.*;
import org.bukkit.entity.Player;

public record BalanceCommand(EconomyService economy) implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = TextUtil.player(sender);
        if (player != null) player.sendMessage(TextUtil.ok("Balance: " + TextUtil.money(economy.getBalanceCents(player.getUniqueId()))));
        return true;
    }
}
