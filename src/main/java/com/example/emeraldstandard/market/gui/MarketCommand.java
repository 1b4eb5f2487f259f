package com.example.emeraldstandard.market.gui;

import com.example.emeraldstandard.util.TextUtil;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class MarketCommand implements CommandExecutor {
    private final MarketGui marketGui;

    public MarketCommand(MarketGui marketGui) {
        this.marketGui = marketGui;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        Material material = args.length > 0 ? Material.matchMaterial(args[0]) : Material.EMERALD;
        if (!(sender instanceof Player player)) sender.sendMessage(TextUtil.warn("Players only."));
        else if (material == null || !material.isItem()) player.sendMessage(TextUtil.warn("Unknown item/material: " + args[0]));
        else marketGui.open(player, material);
        return true;
    }
}
