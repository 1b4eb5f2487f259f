/*
 * Handles /bank. It turns held emeralds into balance at the current emerald rate and back, makes
 * paper bank notes from balance, and redeems every note in the inventory. The second argument is
 * parsed once into n, which is a count for deposit and withdraw or cents for note. An if-else
 * chain then runs the first matching branch, and money moves through EconomyService, whose charge
 * reports a shortfall itself.
 */
package com.example.emeraldstandard.economy;

import com.example.emeraldstandard.util.*;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public record BankCommand(EconomyService economy, boolean allowWithdrawEmeralds) implements CommandExecutor, TabCompleter {
    private static final List<String> SUBS = List.of("deposit", "withdraw", "note", "redeem");

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Player player = TextUtil.player(sender);
        if (player == null) return true;
        PlayerInventory inv = player.getInventory();
        long rate = economy.emeraldPriceCents();
        int held = Items.count(inv, Material.EMERALD, true);
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        long n = -1;
        try {
            // Any parse failure, including a missing second argument, leaves n at -1. "all" means
            // every held emerald, but only for deposit: "/bank deposit all" with 12 emeralds gives
            // n = 12, while "withdraw all" fails to parse.
            n = sub.equals("note") ? TextUtil.cents(args[1]) : args[1].equals("all") && sub.equals("deposit") ? held : Integer.parseInt(args[1]);
        } catch (RuntimeException ignored) {
        }
        // Only deposit, withdraw and note use n; redeem and the help branch ignore it.
        if (n < 1 && SUBS.subList(0, 3).contains(sub)) {
            player.sendMessage(TextUtil.warn("Usage: /bank " + sub + (sub.equals("note") ? " <dollars>" : " <count>")));
        } else if (sub.equals("deposit") && held < n) {
            player.sendMessage(TextUtil.warn("You don't have " + n + " emeralds."));
        } else if (sub.equals("deposit")) {
            Items.take(inv, Material.EMERALD, (int) n, true);
            // 10 emeralds at a 2500-cent rate credit 25000 cents.
            economy.deposit(player.getUniqueId(), n * rate);
            done(player, "Deposited " + n + " emeralds for " + TextUtil.money(n * rate));
        } else if (sub.equals("withdraw") && !allowWithdrawEmeralds) {
            player.sendMessage(TextUtil.warn("Withdrawing emeralds is disabled."));
        } else if (sub.equals("withdraw") && economy.charge(player, n * rate, n + " emeralds")) {
            // Reached only once charge has removed n * rate. If the balance falls short, charge
            // warns and no later branch matches withdraw.
            Items.give(player, Material.EMERALD, (int) n);
            done(player, "Withdrew " + n + " emeralds");
        } else if (sub.equals("note") && economy.charge(player, n, "a note")) {
            Items.give(player, economy.moneyItem().create(n));
            done(player, "Made a bank note of " + TextUtil.money(n));
        } else if (sub.equals("redeem")) {
            long total = 0;
            // Every slot whose note value is positive is cleared, adding value times stack size.
            // The total is credited in one deposit, and a total of zero adds nothing.
            for (int s = 0; s < inv.getSize(); s++) {
                long value = economy.moneyItem().valueOf(inv.getItem(s));
                total += value > 0 ? value * inv.getItem(s).getAmount() : 0;
                if (value > 0) inv.setItem(s, null);
            }
            economy.deposit(player.getUniqueId(), total);
            if (total > 0) done(player, "Redeemed " + TextUtil.money(total));
            else player.sendMessage(TextUtil.warn("No bank notes."));
        } else if (!SUBS.contains(sub)) {
            // Reached for an empty or unknown subcommand; shows the rate and usage.
            done(player, "Emerald rate: " + TextUtil.money(rate));
            player.sendMessage(TextUtil.ok("/bank deposit|withdraw <count> | note <dollars> | redeem"));
        }
        return true;
    }

    private void done(Player player, String text) {
        player.sendMessage(TextUtil.ok(text + ". Balance: " + TextUtil.money(economy.getBalanceCents(player.getUniqueId()))));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed, against the four subcommands.
        return args.length == 1 ? TextUtil.matching(SUBS, args[0]) : List.of();
    }
}
