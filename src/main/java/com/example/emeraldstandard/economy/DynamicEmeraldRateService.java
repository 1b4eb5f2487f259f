package com.example.emeraldstandard.economy;

import com.example.emeraldstandard.market.MarketService;
import com.example.emeraldstandard.util.TextUtil;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.*;
import java.util.*;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public final class DynamicEmeraldRateService implements EmeraldRateProvider {
    private static final String P = "economy.backing.";
    private final Plugin plugin;
    private final MarketService market;
    private final FileConfiguration config;
    private final long emeraldPriceCents;
    // Units of each currency per one unit of the base currency, from the last good fetch.
    private volatile Map<String, Double> rates = Map.of();
    private volatile long ratesAtMillis;

    public DynamicEmeraldRateService(Plugin plugin, MarketService market, FileConfiguration config, long emeraldPriceCents) {
        this.plugin = plugin;
        this.market = market;
        this.config = config;
        this.emeraldPriceCents = emeraldPriceCents;
    }

    public boolean useForBankConversion() {
        return config.getBoolean(P + "useForBankConversion", true);
    }

    private String mode() {
        String mode = config.getString(P + "mode", "FIXED").trim().toUpperCase();
        return List.of("MARKET", "HYBRID", "FIAT", "BASKET").contains(mode) ? mode : "FIXED";
    }

    @Override
    public long emeraldPriceCents() {
        double fixed = config.getDouble(P + "fixedEmeraldPriceDollars", emeraldPriceCents / 100.0);
        double weight = config.getDouble(P + "hybrid.marketWeightPercent", 80.0) / 100.0;
        ConfigurationSection basket = config.getConfigurationSection(P + "basket.components");
        Double dollars = switch (mode()) {
            case "MARKET" -> marketDollars();
            case "HYBRID" -> weight * marketDollars() + (1 - weight) * fixed;
            case "FIAT" -> inBase(config.getString(P + "fiat.currency", "USD"), config.getDouble(P + "fiat.amountPerEmerald", 25.0));
            case "BASKET" -> basket.getKeys(false).stream().map(c -> inBase(c, basket.getDouble(c))).reduce(0.0, (a, b) -> a == null || b == null ? null : a + b);
            default -> fixed;
        };
        // While an FX rate is missing the price is the FIXED one.
        return Math.max(1L, Math.round((dollars == null ? fixed : dollars) * 100.0));
    }

    private double marketDollars() {
        MarketService.Quote q = market.quote(Material.EMERALD);
        Long cents = q.smoothedCents() != null ? q.smoothedCents() : q.markCents() != null ? q.markCents() : q.lastTradeCents();
        return cents != null ? cents / 100.0 : config.getDouble(P + "marketFallbackDollars", 25.0);
    }

    private Double inBase(String currency, double amount) {
        Double rate = currency.equalsIgnoreCase(config.getString(P + "externalData.baseCurrency", "USD")) ? Double.valueOf(1) : rates.get(currency.toUpperCase());
        return rate == null ? null : amount / rate;
    }

    public void start() {
        String mode = config.getString(P + "mode", "FIXED");
        String provider = config.getString(P + "externalData.provider", "FRANKFURTER");
        long ticks = Math.max(20L, config.getLong(P + "externalData.refreshSeconds", 300) * 20L);
        if (!mode().equalsIgnoreCase(mode.trim())) plugin.getLogger().warning("Unknown economy.backing.mode " + mode + ", using FIXED.");
        if (!config.getBoolean(P + "externalData.enabled", false)) return;
        if (provider.equalsIgnoreCase("FRANKFURTER")) plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this::refresh, 0L, ticks);
        else plugin.getLogger().warning("Unknown FX provider " + provider + ", no rates are fetched.");
    }

    private void refresh() {
        int timeout = config.getInt(P + "externalData.timeoutMillis", 5000);
        Map<String, Double> fetched = new HashMap<>();
        try {
            URLConnection c = new URL(config.getString(P + "externalData.endpoint", "") + "?base=" + config.getString(P + "externalData.baseCurrency", "USD")).openConnection();
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            try (InputStreamReader in = new InputStreamReader(c.getInputStream())) {
                JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("rates").entrySet().forEach(e -> fetched.put(e.getKey(), e.getValue().getAsDouble()));
            }
            rates = fetched;
            ratesAtMillis = System.currentTimeMillis();
        } catch (Exception e) {
            plugin.getLogger().warning("FX rates refresh failed (" + e + "), keeping the last rates.");
        }
    }

    public String detailedStatus() {
        String fx = config.getBoolean(P + "externalData.enabled", false) ? ", " + rates.size() + " FX rates, " + (System.currentTimeMillis() - ratesAtMillis) / 1000 + "s old" : "";
        return "Backing " + mode() + ": " + TextUtil.money(emeraldPriceCents()) + fx;
    }
}
