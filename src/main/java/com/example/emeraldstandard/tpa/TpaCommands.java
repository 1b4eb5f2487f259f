/*
 * Routes tpa, tpaccept and tpdeny from players to TpaManager, and offers online player names for
 * the first tpa argument.
 */
package com.example.emeraldstandard.tpa;

import com.example.emeraldstandard.util.TextUtil;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.*;
import org.bukkit.entity.Player;

public record TpaCommands(TpaManager tpa) implements CommandExecutor, TabCompleter {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = TextUtil.player(sender);
        Player target = args.length > 0 ? Bukkit.getPlayer(args[0]) : null;
        if (player == null) return true;
        // Any command other than tpaccept and tpdeny is handled as tpa, which needs an online
        // target other than the sender; extra arguments are ignored.
        if (command.getName().equals("tpaccept")) tpa.accept(player);
        else if (command.getName().equals("tpdeny")) tpa.deny(player);
        else if (target == null) player.sendMessage(TextUtil.warn(args.length == 0 ? "Usage: /tpa <player>" : args[0] + " is not online."));
        else if (target == player) player.sendMessage(TextUtil.warn("You can't teleport to yourself."));
        else tpa.request(player, target);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        boolean names = command.getName().equals("tpa") && args.length == 1;
        // Matching is a case-insensitive prefix, so typing "ST" offers every online name starting
        // with st in any case.
        return names ? TextUtil.matching(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), args[0]) : List.of();
    }
}
