package com.example.emeraldstandard;

import static com.example.emeraldstandard.Host.has;
import static com.example.emeraldstandard.Host.run;
import static com.example.emeraldstandard.MarketTest.fund;
import static com.example.emeraldstandard.MarketTest.lines;

import com.sun.net.httpserver.HttpServer;

import host.ConsoleHost;
import host.RatesServer;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackingTest {
    @TempDir Path dir;

    static String backing(String settings) {
        return "economy:\n  backing: {" + settings + "}\n";
    }

    @Test
    void fixedMarketAndHybridModes() throws Exception {
        has(run(dir, backing("mode: fixed, fixedEmeraldPriceDollars: 30"), "a give emerald 1", "a /bank deposit 1"), "for $30.00");
        has(run(dir, backing("mode: MARKET, marketFallbackDollars: 20"), "a /bank"), "Emerald rate: $20.00");
        // Emeralds trade at $40.00; with no book left the smoothed price is that trade.
        List<String> trade = List.of("a give emerald 1", "a /market emerald", "a click 23", "a chat 1 40", "b /market emerald", "b click 21", "b chat 1 40");
        has(run(dir, backing("mode: MARKET"), lines(fund(0, "b"), trade, List.of("a /bank"))), "Emerald rate: $40.00");
        has(run(dir, backing("mode: HYBRID, hybrid: {marketWeightPercent: 50}"), "a /bank"), "Emerald rate: $32.50");
        has(run(dir, backing("mode: GOLD, useForBankConversion: false, fixedEmeraldPriceDollars: 30"), "a /bank", "a /marketstats", "a gui"),
                "Unknown economy.backing.mode GOLD", "Emerald rate: $25.00", "Backing FIXED: $30.00");
    }

    @Test
    void fiatAndBasketFollowFetchedRatesAndKeepThemWhenTheServerStops() throws Exception {
        HttpServer rates = RatesServer.start(0, Map.of("USD", 1.0, "EUR", 0.9));
        String external = "externalData: {enabled: true, refreshSeconds: 1, endpoint: 'http://127.0.0.1:" + rates.getAddress().getPort() + "/latest'}";
        has(run(dir, backing("mode: FIAT, fiat: {currency: EUR, amountPerEmerald: 25}, " + external), "tick 1", "a /bank", "a /marketstats", "a gui"),
                "Emerald rate: $27.78", "Backing FIAT: $27.78, 1 FX rates");
        has(run(dir, backing("mode: BASKET, basket: {components: {USD: 10, EUR: 9}}, " + external), "tick 1", "a /bank"), "Emerald rate: $20.00");
        has(run(dir, backing("mode: FIAT, fiat: {currency: GBP, amountPerEmerald: 25}, " + external), "tick 1", "a /bank"), "Emerald rate: $25.00");
        ConsoleHost host = Host.start(dir, backing("mode: FIAT, fiat: {currency: EUR, amountPerEmerald: 25}, " + external));
        host.run("tick 1");
        rates.stop(0);
        has(run(host, "tick 20", "a /bank"), "FX rates refresh failed", "Emerald rate: $27.78");
    }
}
