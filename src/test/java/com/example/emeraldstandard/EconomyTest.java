package com.example.emeraldstandard;

import static com.example.emeraldstandard.Host.has;
import static com.example.emeraldstandard.Host.run;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EconomyTest {
    @TempDir Path dir;

    @Test
    void bankDepositsWithdrawsAndMakesAndRedeemsNotes() throws Exception {
        has(run(dir, "", "a give emerald 5", "a /bank deposit 3", "a /bank withdraw 1", "a /bank note 10", "a inv", "a /bank redeem",
                        "a /bank deposit 9", "a /bank withdraw 3", "a /bank note x", "a /balance"),
                "Deposited 3 emeralds for $75.00. Balance: $75.00", "Withdrew 1 emeralds. Balance: $50.00", "Balance: $40.00",
                "1: PAPER x1 \"Bank Note $10.00\"", "Redeemed notes worth $10.00. Balance: $50.00", "You don't have 9 emeralds",
                "3 emeralds costs $75.00", "Usage: /bank note", "[a] Balance: $50.00");
    }

    @Test
    void withdrawCanBeDisabled() throws Exception {
        String out = run(dir, "economy:\n  allowWithdrawEmeralds: false\n", "a give emerald 1", "a /bank deposit 1", "a /bank withdraw 1", "a inv");
        has(out, "Withdrawing emeralds is disabled", "Balance: $25.00");
        assertFalse(out.contains("EMERALD x"));
    }

    @Test
    void interestCompoundsWholePeriodsAboveTheMinimum() throws Exception {
        String config = "economy:\n  interest: {enabled: true, apyPercent: 10, compoundPeriodSeconds: 15768000, minBalanceDollars: 60, applyOnlineEverySeconds: 1}\n";
        run(dir, config, "a give emerald 4", "a /bank deposit 4", "b give emerald 2", "b /bank deposit 2");
        try (var db = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/EmeraldStandard/data.db"))) {
            db.createStatement().execute("UPDATE accounts SET interest_at = interest_at - 31536000500");
        }
        has(run(dir, config, "a /balance", "b /balance", "tick 20", "a /balance", "b /balance"), "[a] Balance: $110.00", "[b] Balance: $50.00");
    }
}
