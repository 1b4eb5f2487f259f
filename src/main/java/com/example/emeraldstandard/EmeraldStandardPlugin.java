/*
 * Builds and wires the whole plugin when the server enables it. It first loads the config and
 * merges in defaults, then reads every setting into local values. It then creates the money,
 * economy, market, emerald-rate, store, chat-prompt and teleport-request services and initialises
 * the economy, market and store storage. After that it registers commands, GUI and delivery
 * listeners, and the repeating tasks. Storage init is the one gate: if it throws, the plugin
 * disables itself before anything is registered or started. On disable, store, market and economy
 * are closed in that order.
 */
package com.example.emeraldstandard;

import com.example.emeraldstandard.chat.ChatPromptManager;
import com.example.emeraldstandard.config.ConfigDefaults;
import com.example.emeraldstandard.difficulty.DifficultyRandomizer;
import com.example.emeraldstandard.economy.BalanceCommand;
import com.example.emeraldstandard.economy.BankCommand;
import com.example.emeraldstandard.economy.DynamicEmeraldRateService;
import com.example.emeraldstandard.economy.EconomyService;
import com.example.emeraldstandard.economy.InterestSettings;
import com.example.emeraldstandard.economy.MoneyItem;
import com.example.emeraldstandard.fees.FeePolicy;
import com.example.emeraldstandard.market.MarketDeliveryListener;
import com.example.emeraldstandard.market.MarketService;
import com.example.emeraldstandard.market.gui.MarketCommand;
import com.example.emeraldstandard.market.gui.MarketGui;
import com.example.emeraldstandard.market.pricing.PricingSettings;
import com.example.emeraldstandard.market.stats.ChartMapService;
import com.example.emeraldstandard.market.stats.MarketStatsCommand;
import com.example.emeraldstandard.market.stats.MarketStatsGui;
import com.example.emeraldstandard.store.StoreCommand;
import com.example.emeraldstandard.store.StoreGui;
import com.example.emeraldstandard.store.StoreService;
import com.example.emeraldstandard.tpa.TpaCommands;
import com.example.emeraldstandard.tpa.TpaManager;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class EmeraldStandardPlugin extends JavaPlugin {

    /**
     * Services are kept in fields so onDisable can close them; they stay null if onEnable stops
     * before reaching their assignment.
     */
    private MoneyItem moneyItem;
    private EconomyService economy;
    private MarketService market;
    private StoreService store;
    private ChatPromptManager prompts;
    private TpaManager tpa;
    private DynamicEmeraldRateService emeraldRate;
    private ChartMapService chartMaps;

    private MarketStatsGui marketStatsGui;

    @Override
    public void onEnable() {
        // saveDefaultConfig writes the bundled config.yml only when none exists; ConfigDefaults
        // then adds any keys still missing, so every read below finds a stored value.
        saveDefaultConfig();
        ConfigDefaults.apply(this);

        long tpaTimeout = getConfig().getLong("tpa.timeoutSeconds", 60);

        int emeraldPriceDollars = getConfig().getInt("economy.emeraldPriceDollars", 25);
        // The multiplication is done in long, so a large dollar figure cannot overflow int; 25
        // dollars becomes 2500 cents.
        long emeraldPriceCents = emeraldPriceDollars * 100L;

        // A null treasury means no treasury account is passed to the market and store; a blank
        // value and an unparseable UUID both end up null, and the latter also logs a warning.
        UUID treasury = null;
        String treasuryStr = getConfig().getString("economy.treasuryAccount", "");
        if (treasuryStr != null && !treasuryStr.isBlank()) {
            try {
                treasury = UUID.fromString(treasuryStr.trim());
            } catch (IllegalArgumentException e) {
                getLogger().warning("Invalid economy.treasuryAccount UUID in config.");
            }
        }

        boolean interestEnabled = getConfig().getBoolean("economy.interest.enabled", false);
        double apy = getConfig().getDouble("economy.interest.apyPercent", 0.0);
        long compoundSec = getConfig().getLong("economy.interest.compoundPeriodSeconds", 3600);
        // Dollars are rounded to whole cents and floored at 0; 12.345 gives round(1234.5) = 1235
        // cents, and -5 gives 0.
        long minBalCents = Math.max(0, Math.round(getConfig().getDouble("economy.interest.minBalanceDollars", 0.0) * 100.0));
        double maxDollars = getConfig().getDouble("economy.interest.maxBalanceDollars", -1.0);
        // Any negative dollar value is kept as the -1 cents marker for no upper limit; 1000.5
        // becomes 100050 cents.
        long maxBalCents = (maxDollars < 0) ? -1L : Math.max(0, Math.round(maxDollars * 100.0));
        // A value of 0 or less skips scheduling the online interest task further down.
        long interestOnlineEverySec = getConfig().getLong("economy.interest.applyOnlineEverySeconds", 600);
        InterestSettings interest = new InterestSettings(interestEnabled, apy, compoundSec, minBalCents, maxBalCents);

        double minPriceDollars = getConfig().getDouble("market.minPriceDollars", 0.01);
        boolean tradeByMaterialOnly = getConfig().getBoolean("market.tradeByMaterialOnly", true);
        int maxOpenOrders = getConfig().getInt("market.maxOpenOrdersPerPlayer", 50);

        // Market pricing & statistics configuration
        boolean histEnabled = getConfig().getBoolean("market.pricing.history.enabled", true);
        int bucketSeconds = getConfig().getInt("market.pricing.history.bucketSeconds", 300);
        int retention = getConfig().getInt("market.pricing.history.retentionBuckets", 288);

        boolean snapEnabled = getConfig().getBoolean("market.pricing.snapshots.enabled", true);
        int snapEvery = getConfig().getInt("market.pricing.snapshots.everySeconds", 60);
        boolean preferMid = getConfig().getBoolean("market.pricing.snapshots.preferMidWhenAvailable", true);

        boolean smoothingEnabled = getConfig().getBoolean("market.pricing.smoothing.enabled", true);
        String smoothingTypeStr = getConfig().getString("market.pricing.smoothing.type", "EMA");
        PricingSettings.SmoothingType smoothingType;
        try {
            // The name is trimmed and upper-cased, so " ema " matches EMA; any exception from
            // valueOf or the string handling falls back to EMA.
            smoothingType = PricingSettings.SmoothingType.valueOf(smoothingTypeStr.trim().toUpperCase());
        } catch (Exception ignored) {
            smoothingType = PricingSettings.SmoothingType.EMA;
        }
        int smaWindow = getConfig().getInt("market.pricing.smoothing.smaWindowBuckets", 12);
        int emaWindow = getConfig().getInt("market.pricing.smoothing.emaWindowBuckets", 12);

        // Lower bounds are enforced here: buckets of at least 30 seconds, at least 24 retained
        // buckets, snapshots at least every 10 seconds, and smoothing windows of at least 1;
        // bucketSeconds 10 becomes 30.
        PricingSettings pricing = new PricingSettings(
                histEnabled,
                Math.max(30, bucketSeconds),
                Math.max(24, retention),
                snapEnabled,
                Math.max(10, snapEvery),
                preferMid,
                smoothingEnabled,
                smoothingType,
                Math.max(1, smaWindow),
                Math.max(1, emaWindow)
        );
        FeePolicy feePolicy = new FeePolicy(getConfig());

        boolean allowWithdrawEmeralds = getConfig().getBoolean("economy.allowWithdrawEmeralds", true);

        boolean storeEnabled = getConfig().getBoolean("store.enabled", true);
        int storeMaxListings = getConfig().getInt("store.maxListingsPerPlayer", 25);
        boolean storeBlockIllegal = getConfig().getBoolean("store.blockIllegalItems", false);

        // Services
        moneyItem = new MoneyItem(this);
        economy = new EconomyService(this, moneyItem, emeraldPriceCents, interest);
        market = new MarketService(this, economy, feePolicy, pricing, treasury, minPriceDollars, tradeByMaterialOnly, maxOpenOrders);

        // The rate service is built from the market and the full config; it only becomes the
        // economy's emerald rate provider when useForBankConversion returns true.
        emeraldRate = new DynamicEmeraldRateService(this, market, getConfig(), emeraldPriceCents);
        if (emeraldRate.useForBankConversion()) {
            economy.setEmeraldRateProvider(emeraldRate);
        }
        store = new StoreService(this, economy, feePolicy, treasury, storeEnabled, storeMaxListings, storeBlockIllegal);

        prompts = new ChatPromptManager(this);
        tpa = new TpaManager(this, tpaTimeout);

        // DB init
        try {
            // Order is economy, market, store. Any exception disables the plugin and returns
            // before the rate service starts and before any command or listener exists. The
            // onDisable guards still run for the services that were already constructed.
            economy.init();
            market.init();
            store.init();
        } catch (Exception e) {
            getLogger().severe("Failed to init database: " + e.getMessage());
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // The rate service is started only after storage init has succeeded.
        emeraldRate.start();

        // Commands
        TpaCommands tpaCmd = new TpaCommands(tpa);
        // getCommand returns null for a command missing from plugin.yml; marketstats is the only
        // one checked before use here.
        getCommand("tpa").setExecutor(tpaCmd);
        getCommand("tpa").setTabCompleter(tpaCmd);
        getCommand("tpaccept").setExecutor(tpaCmd);
        getCommand("tpaccept").setTabCompleter(tpaCmd);
        getCommand("tpdeny").setExecutor(tpaCmd);
        getCommand("tpdeny").setTabCompleter(tpaCmd);

        BankCommand bank = new BankCommand(economy, allowWithdrawEmeralds);
        getCommand("bank").setExecutor(bank);
        getCommand("bank").setTabCompleter(bank);

        getCommand("balance").setExecutor(new BalanceCommand(economy));

        // Map charts + Market statistics UI
        chartMaps = new ChartMapService(this, market);
        // The stats GUI is built before the market GUI because MarketGui takes it as a constructor
        // argument.
        marketStatsGui = new MarketStatsGui(market, economy, emeraldRate, prompts, chartMaps);

        MarketGui marketGui = new MarketGui(market, economy, prompts, marketStatsGui);
        getCommand("market").setExecutor(new MarketCommand(marketGui));

        MarketStatsCommand marketStatsCommand = new MarketStatsCommand(marketStatsGui);
        if (getCommand("marketstats") != null) {
            getCommand("marketstats").setExecutor(marketStatsCommand);
            getCommand("marketstats").setTabCompleter(marketStatsCommand);
        }

        StoreGui storeGui = new StoreGui(store, economy, prompts);
        getCommand("store").setExecutor(new StoreCommand(storeGui));

        // Listeners
        getServer().getPluginManager().registerEvents(prompts, this);
        getServer().getPluginManager().registerEvents(marketGui, this);
        getServer().getPluginManager().registerEvents(marketStatsGui, this);
        getServer().getPluginManager().registerEvents(storeGui, this);
        getServer().getPluginManager().registerEvents(new MarketDeliveryListener(market), this);

        // Tasks
        if (getConfig().getBoolean("difficulty.enabled", true)) {
            long periodSeconds = getConfig().getLong("difficulty.periodSeconds", 3600);
            double wEasy = getConfig().getDouble("difficulty.weights.easy", 0.45);
            double wNormal = getConfig().getDouble("difficulty.weights.normal", 0.35);
            double wHard = getConfig().getDouble("difficulty.weights.hard", 0.20);

            // Seconds are converted at 20 ticks per second, with a floor of 20 ticks; 3600 seconds
            // gives 72000 ticks, and 0 gives 20. The first run happens one full period after
            // enable.
            long ticks = Math.max(20L, periodSeconds * 20L);
            getServer().getScheduler().runTaskTimer(this, new DifficultyRandomizer(this, wEasy, wNormal, wHard), ticks, ticks);
        }

        if (interest.enabled() && interestOnlineEverySec > 0) {
            long ticks = Math.max(20L, interestOnlineEverySec * 20L);
            // The task runs off the main thread. Each player's interest call is wrapped on its
            // own, so one failure does not stop the others in the same pass.
            getServer().getScheduler().runTaskTimerAsynchronously(this, () -> {
                for (Player p : getServer().getOnlinePlayers()) {
                    try {
                        economy.applyInterest(p.getUniqueId());
                    } catch (Exception ignored) {
                    }
                }
            }, ticks, ticks);
        }

        // Market pricing tasks
        market.startPricingTasks();

        getLogger().info("EmeraldStandard 1.0.2 enabled.");
    }

    @Override
    public void onDisable() {
        // Each close has its own try block and null check, so a failure or a missing service does
        // not prevent the remaining services from closing.
        try {
            if (store != null) store.close();
        } catch (Exception ignored) {
        }
        try {
            if (market != null) market.close();
        } catch (Exception ignored) {
        }
        try {
            if (economy != null) economy.close();
        } catch (Exception ignored) {
        }
        getLogger().info("EmeraldStandard disabled.");
    }
}
