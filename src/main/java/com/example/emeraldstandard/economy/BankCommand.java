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
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class BankCommand implements CommandExecutor, TabCompleter {
    private static final List<String> SUBS = List.of("deposit", "withdraw", "note", "redeem");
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
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        long amount = args.length > 1 ? parseCount(sub, args[1], Items.count(inv, Material.EMERALD, true)) : -1;
        switch (sub) {
            case "deposit" -> {
                if (amount < 1) player.sendMessage(TextUtil.warn("Usage: /bank deposit <count|all>"));
                else if (Items.count(inv, Material.EMERALD, true) < amount) player.sendMessage(TextUtil.warn("You don't have " + amount + " emeralds."));
                else {
                    Items.take(inv, Material.EMERALD, (int) amount, true);
                    economy.deposit(id, amount * rate);
                    done(player, "Deposited " + amount + " emeralds for " + TextUtil.money(amount * rate) + ".");
                }
            }
            case "withdraw" -> {
                if (!allowWithdrawEmeralds) player.sendMessage(TextUtil.warn("Withdrawing emeralds is disabled."));
                else if (amount < 1) player.sendMessage(TextUtil.warn("Usage: /bank withdraw <count>"));
                else if (!economy.withdraw(id, amount * rate)) player.sendMessage(TextUtil.warn("Not enough money: " + amount + " emeralds cost " + TextUtil.money(amount * rate) + "."));
                else {
                    Items.give(player, Material.EMERALD, (int) amount);
                    done(player, "Withdrew " + amount + " emeralds for " + TextUtil.money(amount * rate) + ".");
                }
            }
            case "note" -> {
                if (amount < 1) player.sendMessage(TextUtil.warn("Usage: /bank note <dollars>"));
                else if (!economy.withdraw(id, amount)) player.sendMessage(TextUtil.warn("Not enough money for a note of " + TextUtil.money(amount) + "."));
                else {
                    Items.give(player, economy.moneyItem().create(amount));
                    done(player, "Made a bank note of " + TextUtil.money(amount) + ".");
                }
            }
            case "redeem" -> {
                long total = 0;
                for (int s = 0; s < inv.getSize(); s++) {
                    ItemStack item = inv.getItem(s);
                    long value = economy.moneyItem().valueOf(item);
                    if (value <= 0) continue;
                    total += value * item.getAmount();
                    inv.setItem(s, null);
                }
                if (total == 0) player.sendMessage(TextUtil.warn("You have no bank notes."));
                else {
                    economy.deposit(id, total);
                    done(player, "Redeemed notes worth " + TextUtil.money(total) + ".");
                }
            }
            default -> {
                player.sendMessage(TextUtil.ok("Balance: " + TextUtil.money(economy.getBalanceCents(id)) + ", emerald rate: " + TextUtil.money(rate)));
                player.sendMessage(TextUtil.ok("Usage: /bank deposit <count|all> | withdraw <count> | note <dollars> | redeem"));
            }
        }
        return true;
    }

    /** Count of emeralds ("all" is every one held), or cents for a note; -1 when not a number. */
    private static long parseCount(String sub, String arg, int held) {
        try {
            if (sub.equals("note")) return Math.round(Double.parseDouble(arg) * 100.0);
            return sub.equals("deposit") && arg.equalsIgnoreCase("all") ? held : Integer.parseInt(arg);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void done(Player player, String text) {
        player.sendMessage(TextUtil.ok(text + " Balance: " + TextUtil.money(economy.getBalanceCents(player.getUniqueId()))));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return args.length == 1 ? SUBS.stream().filter(s -> s.startsWith(args[0].toLowerCase())).toList() : List.of();
    }
}
