/*
 * Works out the emerald price from the economy.backing config section on every call. It implements
 * EmeraldRateProvider so EconomyService can use it. mode normalises the setting, emeraldPriceCents
 * dispatches on it, marketDollars reads the market quote and inBase keeps only base-currency
 * amounts. start only warns about an unrecognised mode.
 */
package com.example.emeraldstandard.economy;

import com.example.emeraldstandard.market.MarketService;
import com.example.emeraldstandard.util.TextUtil;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * The emerald's price by economy.backing.mode: FIXED, MARKET, HYBRID, FIAT or BASKET. FX rates are not
 * fetched, so FIAT and BASKET count only amounts in the base currency; any other currency leaves the FIXED price.
 */
public record DynamicEmeraldRateService(Plugin plugin, MarketService market, FileConfiguration config, long fixedPriceCents) implements EmeraldRateProvider {
    private static final String P = "economy.backing.";

    public boolean useForBankConversion() {
        return config.getBoolean(P + "useForBankConversion", true);
    }

    private String mode() {
        // Trimmed and upper-cased, so " market " counts as MARKET; anything not listed becomes
        // FIXED.
        String mode = config.getString(P + "mode", "FIXED").trim().toUpperCase();
        return List.of("MARKET", "HYBRID", "FIAT", "BASKET").contains(mode) ? mode : "FIXED";
    }

    @Override
    public long emeraldPriceCents() {
        // Config is read on each call, so the constructor's price is only the default when
        // fixedEmeraldPriceDollars is unset.
        double fixed = config.getDouble(P + "fixedEmeraldPriceDollars", fixedPriceCents / 100.0);
        // With an 80% weight, a 30.00 market and a 25.00 fixed price, HYBRID gives 0.8 * 30 + 0.2
        // * 25 = 29.00.
        double weight = config.getDouble(P + "hybrid.marketWeightPercent", 80.0) / 100.0;
        ConfigurationSection basket = config.getConfigurationSection(P + "basket.components");
        Double dollars = switch (mode()) {
            case "MARKET" -> marketDollars();
            case "HYBRID" -> weight * marketDollars() + (1 - weight) * fixed;
            case "FIAT" -> inBase(config.getString(P + "fiat.currency", "USD"), config.getDouble(P + "fiat.amountPerEmerald", 25.0));
            // One component outside the base currency makes the whole sum null, which falls back
            // to the fixed price below. An empty basket sums to 0.0.
            case "BASKET" -> basket.getKeys(false).stream().map(c -> inBase(c, basket.getDouble(c))).reduce(0.0, (a, b) -> a == null || b == null ? null : a + b);
            default -> fixed;
        };
        // Rounded to cents and never below 1: 0.004 dollars rounds to 0 and becomes 1 cent.
        return Math.max(1L, Math.round((dollars == null ? fixed : dollars) * 100.0));
    }

    private double marketDollars() {
        MarketService.Quote q = market.quote(Material.EMERALD);
        // Prefers the smoothed price, then the mark, then the last trade. With none, the
        // configured fallback dollars apply.
        Long cents = q.smoothedCents() != null ? q.smoothedCents() : q.markCents() != null ? q.markCents() : q.lastTradeCents();
        return cents != null ? cents / 100.0 : config.getDouble(P + "marketFallbackDollars", 25.0);
    }

    private Double inBase(String currency, double amount) {
        return currency.equalsIgnoreCase(config.getString(P + "externalData.baseCurrency", "USD")) ? amount : null;
    }

    public void start() {
        String mode = config.getString(P + "mode", "FIXED");
        // mode() turns unknown values into FIXED, so a mismatch with the raw trimmed value means
        // the setting was not recognised. "fixed" in any case matches and gives no warning.
        if (!mode().equalsIgnoreCase(mode.trim())) plugin.getLogger().warning("Unknown economy.backing.mode " + mode + ", using FIXED.");
    }

    public String detailedStatus() {
        return "Backing " + mode() + ": " + TextUtil.money(emeraldPriceCents());
    }
}
