package com.example.emeraldstandard.fees;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Each fee of a material is the sum of market.fees.defaults, of its category under
 * market.fees.categories and of its own entry under market.fees.items.
 */
public final class FeePolicy {
    private static final List<String> REDSTONE = List.of("REDSTONE", "REPEATER", "COMPARATOR", "PISTON", "OBSERVER", "HOPPER",
            "DISPENSER", "DROPPER", "LEVER", "_BUTTON", "_PRESSURE_PLATE", "TRIPWIRE_HOOK", "DAYLIGHT_DETECTOR", "TARGET");
    private final FileConfiguration config;

    public FeePolicy(FileConfiguration config) {
        this.config = config;
    }

    public long buyTaxCents(Material material, long amountCents) {
        return Math.round(amountCents * sum(material, "buyTaxPercent") / 100.0);
    }

    public long sellTaxCents(Material material, long amountCents) {
        return Math.round(amountCents * sum(material, "sellTaxPercent") / 100.0);
    }

    public long listingFeeCents(Material material) {
        return Math.round(sum(material, "listingFeeDollars") * 100.0);
    }

    private double sum(Material material, String key) {
        return config.getDouble("market.fees.defaults." + key, 0.0)
                + config.getDouble("market.fees.categories." + category(material) + "." + key, 0.0)
                + config.getDouble("market.fees.items." + material.name() + "." + key, 0.0);
    }

    private static String category(Material material) {
        String n = material.name();
        if (material.isEdible()) return "FOOD";
        if (n.endsWith("_PICKAXE") || n.endsWith("_SHOVEL") || n.endsWith("_AXE") || n.endsWith("_HOE") || n.equals("SHEARS")) return "TOOLS";
        if (n.endsWith("_SWORD") || n.endsWith("BOW") || n.endsWith("_HELMET") || n.endsWith("_CHESTPLATE")
                || n.endsWith("_LEGGINGS") || n.endsWith("_BOOTS") || n.equals("SHIELD")) return "COMBAT";
        if (REDSTONE.stream().anyMatch(n::contains)) return "REDSTONE";
        return material.isBlock() ? "BLOCKS" : "ITEMS";
    }
}
