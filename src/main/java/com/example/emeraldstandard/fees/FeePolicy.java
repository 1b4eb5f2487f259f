/*
 * Turns market.fees config into cents. Buy and sell taxes are percentages of a trade amount, and
 * the listing fee is a flat amount in dollars. Each rate adds a default, a category value and a
 * per-material value, with the category chosen from the material's flags and name.
 */
package com.example.emeraldstandard.fees;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public record FeePolicy(FileConfiguration config) {
    public long buyTaxCents(Material material, long amountCents) {
        // 1000 cents with a total buyTaxPercent of 2.5 gives round(25.0) = 25 cents.
        return Math.round(amountCents * sum(material, "buyTaxPercent") / 100.0);
    }

    public long sellTaxCents(Material material, long amountCents) {
        return Math.round(amountCents * sum(material, "sellTaxPercent") / 100.0);
    }

    public long listingFeeCents(Material material) {
        return Math.round(sum(material, "listingFeeDollars") * 100.0);
    }

    private double sum(Material material, String key) {
        String n = material.name();
        // Checks run in order, so an edible item is FOOD even if a later pattern also matches.
        // Names ending in _AXE, such as DIAMOND_AXE, are TOOLS.
        String category = material.isEdible() ? "FOOD"
                : n.matches(".*_(PICKAXE|SHOVEL|AXE|HOE)|SHEARS") ? "TOOLS"
                : n.matches(".*(_SWORD|BOW|_HELMET|_CHESTPLATE|_LEGGINGS|_BOOTS)|SHIELD") ? "COMBAT"
                : n.matches(".*(REDSTONE|REPEATER|COMPARATOR|PISTON|OBSERVER|HOPPER|DISPENSER|DROPPER|LEVER|_BUTTON|_PRESSURE_PLATE|TRIPWIRE_HOOK|DAYLIGHT_DETECTOR).*") ? "REDSTONE"
                : material.isBlock() ? "BLOCKS" : "ITEMS";
        // Missing keys count as 0, so an unset level adds nothing.
        return config.getDouble("market.fees.defaults." + key, 0.0) + config.getDouble("market.fees.categories." + category + "." + key, 0.0)
                + config.getDouble("market.fees.items." + n + "." + key, 0.0);
    }
}
