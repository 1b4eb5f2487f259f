/*
 * Shared text and input helpers: green and red messages, cents shown as dollars, typed prices
 * parsed to cents, the player check for commands, material lookup with a warning, and prefix
 * completion.
 */
package com.example.emeraldstandard.util;

import java.util.*;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TextUtil {
    private TextUtil() {}

    public static Component ok(String text) {
        return Component.text(text, NamedTextColor.GREEN);
    }

    public static Component warn(String text) {
        return Component.text(text, NamedTextColor.RED);
    }

    /** Null shows as "-". */
    public static String money(Long cents) {
        // Example: 12345 cents shows as $123.45; Locale.ROOT keeps the decimal point a dot in
        // every locale.
        return cents == null ? "-" : String.format(Locale.ROOT, "$%.2f", cents / 100.0);
    }

    /** Typed dollars in cents; NumberFormatException above a million, where sums could overflow. */
    public static long cents(String dollars) {
        double d = Double.parseDouble(dollars);
        // The negated test also rejects NaN and infinities; negative prices within range pass, so
        // "-5" gives -500.
        if (!(Math.abs(d) <= 1e6)) throw new NumberFormatException(dollars);
        // Rounds to the nearest cent, so 2.999 becomes 300.
        return Math.round(d * 100.0);
    }

    public static Player player(CommandSender sender) {
        if (!(sender instanceof Player)) sender.sendMessage(warn("Players only."));
        return sender instanceof Player p ? p : null;
    }

    public static Material material(Player player, String name) {
        Material m = Material.matchMaterial(name);
        if (player != null && (m == null || !m.isItem())) player.sendMessage(warn("Unknown item/material: " + name));
        // A null player always gets null, even for a valid name.
        return player == null || m == null || !m.isItem() ? null : m;
    }

    public static List<String> matching(Collection<String> options, String typed) {
        return options.stream().filter(o -> o.toLowerCase(Locale.ROOT).startsWith(typed.toLowerCase(Locale.ROOT))).toList();
    }
}
