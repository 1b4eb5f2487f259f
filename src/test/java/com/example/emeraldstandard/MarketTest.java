package com.example.emeraldstandard;

import static com.example.emeraldstandard.Host.has;
import static com.example.emeraldstandard.Host.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MarketTest {
    private static final String TREASURY = "economy:\n  treasuryAccount: e358efa4-89f5-3062-b10d-d7316b65649e\n"
            + "market:\n  fees:\n    defaults: {buyTaxPercent: 10, sellTaxPercent: 5, listingFeeDollars: 1}\n";
    @TempDir Path dir;

    /** Lines that place an order through the market GUI (slot 21 buys, 23 sells). */
    static List<String> order(String player, String side, String answer) {
        return List.of(player + " /market diamond", player + " click " + (side.equals("buy") ? 21 : 23), player + " chat " + answer);
    }

    /** Lines that give the players $500.00 each and diamonds. */
    static List<String> fund(int diamonds, String... players) {
        List<String> lines = new ArrayList<>();
        for (String p : players) lines.addAll(List.of(p + " give emerald 20", p + " /bank deposit 20", p + " give diamond " + diamonds));
        return lines;
    }

    static String[] lines(List<?>... parts) {
        List<String> all = new ArrayList<>();
        for (List<?> p : parts) p.forEach(l -> all.add(l.toString()));
        return all.toArray(String[]::new);
    }

    @Test
    void tradeFillsAtTheRestingPriceWithTaxesToTheTreasury() throws Exception {
        // The treasury account is the host's player "t".
        has(run(dir, TREASURY, lines(fund(10, "alice", "bob"), order("alice", "sell", "10 5"), order("bob", "buy", "4 6"),
                        List.of("bob inv", "bob gui", "t /balance"))),
                "[alice] Sold 4 DIAMOND for $19.00.", "[bob] Market delivery: 4 DIAMOND.", "DIAMOND x14",
                "Your Balance\" | $478.00", "Last: $5.00 | Bid/Ask: - / $5.00", "[t] Balance: $4.00");
    }

    @Test
    void deliveryWaitsForABuyerWhoQuit() throws Exception {
        has(run(dir, "", lines(fund(3, "alice", "bob"), order("bob", "buy", "3 5"), List.of("bob quit"), order("alice", "sell", "3 5"), List.of("bob inv"))),
                "[bob] Market delivery: 3 DIAMOND.", "DIAMOND x6");
    }

    @Test
    void refusalsChangeNothing() throws Exception {
        String out = run(dir, "market:\n  maxOpenOrdersPerPlayer: 1\n", lines(fund(1, "bob"), order("bob", "buy", "0 5"),
                order("bob", "buy", "1 0.001"), order("bob", "buy", "100 6"), order("bob", "sell", "2 5"), order("bob", "buy", "ten dollars"),
                order("bob", "buy", "1 1"), order("bob", "buy", "1 2"), List.of("bob inv", "bob /balance")));
        has(out, "The amount must be at least 1.", "The price must be at least $0.01.", "this order costs $600.00", "You don't have 2 DIAMOND.",
                "Answer like: 10 5.00", "You already have 1 open orders.", "[bob] Balance: $499.00", "DIAMOND x1");
    }

    @Test
    void fillAcrossPriceLevelsLeavesTheRestAndCancelRefunds() throws Exception {
        String out = run(dir, "", lines(fund(2, "alice", "bob", "carol"), order("alice", "sell", "2 5"), order("carol", "sell", "2 6"),
                order("bob", "buy", "3 7"), order("bob", "buy", "2 1"), List.of("bob gui", "bob click 27", "bob /balance", "carol /market diamond", "carol click 27", "carol inv")));
        has(out, "[alice] Sold 2 DIAMOND for $10.00.", "[carol] Sold 1 DIAMOND for $6.00.", "Bid/Ask: $1.00 / $6.00", "BUY 2 DIAMOND @ $1.00",
                "[bob] Cancelled order #4.", "[bob] Balance: $484.00", "[carol] Market delivery: 1 DIAMOND.", "0: DIAMOND x1");
    }

    @Test
    void historyAcrossBucketsFeedsStatsSmoothingAndTheChartMap() throws Exception {
        run(dir, "", lines(fund(1, "a"), order("a", "sell", "1 5"), order("a", "buy", "1 5")));
        try (var db = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/EmeraldStandard/data.db"))) {
            db.createStatement().execute("UPDATE market_history SET bucket = bucket - 1");
        }
        Path png = dir.resolve("chart.png");
        String out = run(dir, "", lines(fund(1, "a"), order("a", "sell", "1 7"), order("a", "buy", "1 7"), List.of("a /marketstats DIAMOND H6", "a gui",
                "a click 10", "a map " + png, "a click 28", "a click 11", "a chat nope", "a click 11", "a chat gold_ingot", "a gui", "a click 49", "a gui",
                "a tab /marketstats dia", "a tab /marketstats diamond ")));
        has(out, "● 6h", "Points loaded: 2", "Open: $5.00   Close: $7.00", "Mark / Smooth: $7.00 / $5.31", "Gave live chart map for Diamond (6h).",
                "Unknown item/material.", "\"Gold Ingot\" | Timeframe: 5m", "(no GUI open)", "[tab] DIAMOND_BLOCK, DIAMOND_ORE, DIAMOND,", "[tab] M5, H1, H6, D1, D7");
        BufferedImage chart = ImageIO.read(png.toFile());
        assertEquals(0x78F59B, chart.getRGB(8, 106) & 0xFFFFFF); // the dot of the first, lowest price
        assertEquals(0x78F59B, chart.getRGB(119, 17) & 0xFFFFFF); // the dot of the last, highest price
        has(run(dir, "market:\n  pricing:\n    smoothing: {type: SMA}\n", "a /marketstats diamond", "a gui"), "Mark / Smooth: $7.00 / $6.00");
    }
}
