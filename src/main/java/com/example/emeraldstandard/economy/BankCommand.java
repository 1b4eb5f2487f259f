package com.example.emeraldstandard.economy;

import com.example.emeraldstandard.util.Items;
import com.example.emeraldstandard.util.TextUtil;

import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public final class BankCommand implements CommandExecutor, TabCompleter {
    private final EconomyService economy;
    private final boolean allowWithdrawEmeralds;

    public BankCommand(EconomyService economy, boolean allowWithdrawEmeralds) {
        this.economy = economy;
        this.allowWithdrawEmeralds = allowWithdrawEmeralds;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(TextUtil.warn("Players only."));
            return true;
        }
        UUID id = player.getUniqueId();
        PlayerInventory inv = player.getInventory();
        long rate = economy.emeraldPriceCents();
        int held = Items.count(inv, Material.EMERALD, true);
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        // Emeralds for deposit and withdraw ("all" deposits every one held), cents for a note; -1 when not a number.
        long amount = -1;
        try {
            amount = sub.equals("note") ? Math.round(Double.parseDouble(args[1]) * 100.0) : args[1].equalsIgnoreCase("all") && sub.equals("deposit") ? held : Integer.parseInt(args[1]);
        } catch (RuntimeException ignored) {
        }
        if (sub.matches("deposit|withdraw|note") && amount < 1) {
            player.sendMessage(TextUtil.warn("Usage: /bank " + sub + (sub.equals("note") ? " <dollars>" : " <count>")));
        } else if (sub.equals("deposit") && held < amount) {
            player.sendMessage(TextUtil.warn("You don't have " + amount + " emeralds."));
        } else if (sub.equals("deposit")) {
            Items.take(inv, Material.EMERALD, (int) amount, true);
            economy.deposit(id, amount * rate);
            done(player, "Deposited " + amount + " emeralds for " + TextUtil.money(amount * rate));
        } else if (sub.equals("withdraw") && !allowWithdrawEmeralds) {
            player.sendMessage(TextUtil.warn("Withdrawing emeralds is disabled."));
        } else if (sub.equals("withdraw") && economy.charge(player, amount * rate, amount + " emeralds")) {
            Items.give(player, Material.EMERALD, (int) amount);
            done(player, "Withdrew " + amount + " emeralds");
        } else if (sub.equals("note") && economy.charge(player, amount, "a note")) {
            Items.give(player, economy.moneyItem().create(amount));
            done(player, "Made a bank note of " + TextUtil.money(amount));
        } else if (sub.equals("redeem")) {
            long total = 0;
            for (int s = 0; s < inv.getSize(); s++) {
                long value = economy.moneyItem().valueOf(inv.getItem(s));
                if (value <= 0) continue;
                total += value * inv.getItem(s).getAmount();
                inv.setItem(s, null);
            }
            economy.deposit(id, total);
            if (total == 0) player.sendMessage(TextUtil.warn("You have no bank notes."));
            else done(player, "Redeemed notes worth " + TextUtil.money(total));
        } else if (!sub.matches("withdraw|note")) {
            done(player, "Emerald rate: " + TextUtil.money(rate));
            player.sendMessage(TextUtil.ok("/bank deposit <count|all> | withdraw <count> | note <dollars> | redeem"));
        }
        return true;
    }

    private void done(Player player, String text) {
        player.sendMessage(TextUtil.ok(text + ". Balance: " + TextUtil.money(economy.getBalanceCents(player.getUniqueId()))));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return args.length != 1 ? List.of() : List.of("deposit", "withdraw", "note", "redeem").stream().filter(s -> s.startsWith(args[0].toLowerCase())).toList();
    }
}
