/*
 * Keeps one row per player UUID in the accounts table through Db. The row is created on first use
 * with a zero balance and the current time as the interest anchor. The balance methods are
 * synchronized on this service, so the read-then-write updates in deposit, charge and
 * applyInterest don't interleave across threads. The emerald price comes from a swappable rate
 * provider when one is set.
 */
package com.example.emeraldstandard.economy;

import com.example.emeraldstandard.util.*;

import java.sql.*;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Balances in cents, kept in data.db. Synchronized: the interest pass runs off the main thread. */
public record EconomyService(Plugin plugin, MoneyItem moneyItem, long fixedPriceCents, InterestSettings interest, AtomicReference<EmeraldRateProvider> rate) {
    public EconomyService(Plugin plugin, MoneyItem moneyItem, long emeraldPriceCents, InterestSettings interest) {
        // Starts with no rate provider, so emeraldPriceCents returns the fixed price until
        // setEmeraldRateProvider is called.
        this(plugin, moneyItem, emeraldPriceCents, interest, new AtomicReference<>());
    }

    public void init() throws SQLException {
        Db.open(plugin, "accounts (uuid PRIMARY KEY, balance, interest_at)");
    }

    public void close() throws SQLException {
        Db.close();
    }

    public void setEmeraldRateProvider(EmeraldRateProvider provider) {
        rate.set(provider);
    }

    public long emeraldPriceCents() {
        return rate.get() != null ? rate.get().emeraldPriceCents() : fixedPriceCents;
    }

    private long[] account(UUID id) {
        // INSERT OR IGNORE creates the row on first use and leaves existing rows alone, so the
        // query below finds exactly one row.
        Db.update("INSERT OR IGNORE INTO accounts VALUES (?, 0, ?)", id, System.currentTimeMillis());
        return Db.query("SELECT balance, interest_at FROM accounts WHERE uuid = ?", rs -> new long[]{rs.getLong(1), rs.getLong(2)}, id).get(0);
    }

    public synchronized long getBalanceCents(UUID id) {
        return account(id)[0];
    }

    public synchronized void deposit(UUID id, long cents) {
        // A null id is ignored. Negative cents withdraw; the check that the balance covers a cost
        // is in charge, not here.
        if (id != null) Db.update("UPDATE accounts SET balance = ? WHERE uuid = ?", getBalanceCents(id) + cents, id);
    }

    public synchronized boolean charge(Player player, long cents, String what) {
        boolean covered = getBalanceCents(player.getUniqueId()) >= cents;
        if (covered) deposit(player.getUniqueId(), -cents);
        else player.sendMessage(TextUtil.warn("Not enough money: " + what + " costs " + TextUtil.money(cents) + "."));
        return covered;
    }

    public synchronized void applyInterest(UUID id) {
        long[] acc = account(id);
        // Only whole elapsed periods count, and interest_at moves forward by exactly those
        // periods, so leftover time carries into the next call. With a one-day period and 2.5 days
        // elapsed, that is 2 periods and the anchor moves 2 days.
        long period = interest.compoundPeriodSeconds() * 1000L;
        long periods = period > 0 ? (System.currentTimeMillis() - acc[1]) / period : 0;
        long earning = interest.maxBalanceCents() >= 0 ? Math.min(acc[0], interest.maxBalanceCents()) : acc[0];
        // Compounds the APY over the elapsed share of a 365-day year: 5% APY over 73 days gives
        // 1.05^0.2 - 1, about 0.98%.
        double growth = Math.pow(1 + interest.apyPercent() / 100.0, periods * period / (365 * 86_400_000.0)) - 1;
        // Balances under the minimum earn nothing, but the anchor still advances. Above the cap,
        // only the capped amount earns.
        long gain = acc[0] < interest.minBalanceCents() ? 0 : Math.round(earning * growth);
        Db.update("UPDATE accounts SET balance = ?, interest_at = ? WHERE uuid = ?", acc[0] + gain, acc[1] + periods * period, id);
    }
}
