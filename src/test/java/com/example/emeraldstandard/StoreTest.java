package com.example.emeraldstandard;

import static com.example.emeraldstandard.Host.has;
import static com.example.emeraldstandard.Host.run;
import static com.example.emeraldstandard.MarketTest.fund;
import static com.example.emeraldstandard.MarketTest.lines;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoreTest {
    @TempDir Path dir;

    /** Lines that list the item in the player's hand through the store GUI. */
    static List<String> list(String player, String price) {
        return List.of(player + " /store", player + " click 45", player + " chat " + price);
    }

    @Test
    void noteSoldToAnotherPlayerAndSwordTakenBack() throws Exception {
        has(run(dir, "", lines(fund(0, "alice", "bob"), List.of("alice /bank note 10"), list("alice", "12.50"),
                        List.of("bob /store", "bob gui", "bob click 0", "bob /bank redeem", "alice /balance", "alice give diamond_sword"),
                        list("alice", "100"), List.of("alice click 0", "alice inv"))),
                "[alice] Listed 1 PAPER for $12.50.", "0: PAPER x1 \"Bank Note $10.00\" | Redeem with /bank redeem | Seller: alice, price: $12.50 | Click to buy",
                "[bob] Bought PAPER from alice for $12.50.", "[bob] Redeemed notes worth $10.00. Balance: $497.50", "[alice] Balance: $502.50",
                "[alice] Took back your DIAMOND_SWORD.", "0: DIAMOND_SWORD x1");
    }

    @Test
    void refusals() throws Exception {
        has(run(dir, "store: {maxListingsPerPlayer: 1, blockIllegalItems: true}\n", lines(list("a", "5"), List.of("a give bedrock"), list("a", "5"),
                        List.of("b give diamond"), list("b", "0"), list("b", "5"), List.of("b give diamond"), list("b", "5"), List.of("c /store", "c click 0"))),
                "Hold the item to sell in your main hand.", "This item can't be sold in the store.", "The price must be above $0.00.",
                "You already have 1 listings.", "[c] Not enough money: this listing costs $5.00.");
        has(run(dir, "store: {enabled: false}\n", "a /store"), "The store is disabled.");
    }
}
