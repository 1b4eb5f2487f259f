/*
 * Registers a default for each setting the plugin reads, then copies the defaults into the loaded
 * configuration and saves it. Keys already present in config.yml keep their values, and missing
 * keys are written to disk. It runs once on enable, after saveDefaultConfig and before any setting
 * is read.
 */
package com.example.emeraldstandard.config;

import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public final class ConfigDefaults {
    private ConfigDefaults() {}

    public static void apply(Plugin plugin) {
        FileConfiguration c = plugin.getConfig();
        // Defaults
        c.addDefault("configVersion", 3);
        c.addDefault("tpa.timeoutSeconds", 60);

        c.addDefault("economy.emeraldPriceDollars", 25);
        c.addDefault("economy.allowWithdrawEmeralds", true);
        c.addDefault("economy.treasuryAccount", "");
        c.addDefault("economy.interest.enabled", false);
        c.addDefault("economy.interest.apyPercent", 2.5);
        c.addDefault("economy.interest.compoundPeriodSeconds", 3600);
        c.addDefault("economy.interest.minBalanceDollars", 0);
        // -1 stands for no maximum balance; the plugin turns any negative value into the -1 cents
        // marker.
        c.addDefault("economy.interest.maxBalanceDollars", -1);
        c.addDefault("economy.interest.applyOnlineEverySeconds", 600);

        // The backing keys are not read directly in onEnable; the whole configuration is handed to
        // the emerald rate service's constructor instead.
        c.addDefault("economy.backing.mode", "FIXED");
        c.addDefault("economy.backing.useForBankConversion", true);
        c.addDefault("economy.backing.fixedEmeraldPriceDollars", 25.0);
        c.addDefault("economy.backing.marketFallbackDollars", 25.0);

        // Hybrid: weight for market price, in percent
        c.addDefault("economy.backing.hybrid.marketWeightPercent", 80.0);

        // Fiat and basket backing
        c.addDefault("economy.backing.fiat.currency", "USD");
        c.addDefault("economy.backing.fiat.amountPerEmerald", 25.0);
        // A Map default is stored as a nested section, here with a single USD entry under
        // components.
        c.addDefault("economy.backing.basket.components", Map.of("USD", 25.0));

        // External data (off by default)
        c.addDefault("economy.backing.externalData.enabled", false);
        c.addDefault("economy.backing.externalData.provider", "FRANKFURTER");
        c.addDefault("economy.backing.externalData.endpoint", "https://api.frankfurter.dev/v1/latest");
        c.addDefault("economy.backing.externalData.baseCurrency", "USD");
        c.addDefault("economy.backing.externalData.refreshSeconds", 300);
        c.addDefault("economy.backing.externalData.timeoutMillis", 5000);
        // Difficulty randomizer
        c.addDefault("difficulty.enabled", true);
        c.addDefault("difficulty.periodSeconds", 3600);
        c.addDefault("difficulty.weights.easy", 0.45);
        c.addDefault("difficulty.weights.normal", 0.35);
        c.addDefault("difficulty.weights.hard", 0.20);

        c.addDefault("market.minPriceDollars", 0.01);
        c.addDefault("market.tradeByMaterialOnly", true);
        c.addDefault("market.maxOpenOrdersPerPlayer", 50);

        // Pricing history / snapshots / smoothing (statistics)
        c.addDefault("market.pricing.history.enabled", true);
        c.addDefault("market.pricing.history.bucketSeconds", 300);
        c.addDefault("market.pricing.history.retentionBuckets", 2016);

        c.addDefault("market.pricing.snapshots.enabled", true);
        c.addDefault("market.pricing.snapshots.everySeconds", 60);
        c.addDefault("market.pricing.snapshots.preferMidWhenAvailable", true);

        c.addDefault("market.pricing.smoothing.enabled", true);
        // Name of a PricingSettings.SmoothingType constant
        c.addDefault("market.pricing.smoothing.type", "EMA");
        c.addDefault("market.pricing.smoothing.smaWindowBuckets", 12);
        c.addDefault("market.pricing.smoothing.emaWindowBuckets", 12);

        // Statistics UI
        c.addDefault("market.stats.defaultTimeframe", "H1");
        c.addDefault("market.stats.chartMap.enabled", true);
        c.addDefault("market.stats.chartMap.maxPoints", 120);

        // Fee policy (all fees default to 0)
        c.addDefault("market.fees.defaults.buyTaxPercent", 0.0);
        c.addDefault("market.fees.defaults.sellTaxPercent", 0.0);
        c.addDefault("market.fees.defaults.listingFeeDollars", 0.0);
        // Each of the six category names gets three fee keys, 18 in total; for example,
        // market.fees.categories.FOOD.buyTaxPercent defaults to 0.0.
        for (String cat : new String[]{"BLOCKS","ITEMS","FOOD","TOOLS","COMBAT","REDSTONE"}) {
            c.addDefault("market.fees.categories." + cat + ".buyTaxPercent", 0.0);
            c.addDefault("market.fees.categories." + cat + ".sellTaxPercent", 0.0);
            c.addDefault("market.fees.categories." + cat + ".listingFeeDollars", 0.0);
        }
        // An empty map, so no per-item fee overrides exist unless the server owner adds them.
        c.addDefault("market.fees.items", Map.of());

        c.addDefault("store.enabled", true);
        c.addDefault("store.maxListingsPerPlayer", 25);
        c.addDefault("store.blockIllegalItems", false);
        c.addDefault("store.listingExpiryDays", 0);

        // copyDefaults(true) makes the defaults count as real entries, so saveConfig writes them
        // out; because the save runs unconditionally, config.yml is rewritten on every enable.
        c.options().copyDefaults(true);
        plugin.saveConfig();
    }
}
