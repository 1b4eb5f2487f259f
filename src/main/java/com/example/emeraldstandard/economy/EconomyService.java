package com.example.emeraldstandard.economy;

import com.example.emeraldstandard.util.Db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import org.bukkit.plugin.Plugin;

/** Balances in cents, kept in data.db. Synchronized: the interest pass runs off the main thread. */
public final class EconomyService {
    private final Plugin plugin;
    private final MoneyItem moneyItem;
    private final long emeraldPriceCents;
    private final InterestSettings interest;
    private EmeraldRateProvider rateProvider;
    private Connection db;

    public EconomyService(Plugin plugin, MoneyItem moneyItem, long emeraldPriceCents, InterestSettings interest) {
        this.plugin = plugin;
        this.moneyItem = moneyItem;
        this.emeraldPriceCents = emeraldPriceCents;
        this.interest = interest;
    }

    public synchronized void init() throws SQLException {
        db = Db.open(plugin);
        db.createStatement().execute("CREATE TABLE IF NOT EXISTS accounts (uuid TEXT PRIMARY KEY, balance INTEGER NOT NULL, interest_at INTEGER NOT NULL)");
    }

    public synchronized void close() throws SQLException {
        if (db != null) db.close();
    }

    public MoneyItem moneyItem() {
        return moneyItem;
    }

    public void setEmeraldRateProvider(EmeraldRateProvider provider) {
        this.rateProvider = provider;
    }

    public long emeraldPriceCents() {
        return rateProvider != null ? rateProvider.emeraldPriceCents() : emeraldPriceCents;
    }

    public synchronized long getBalanceCents(UUID id) {
        return account(id)[0];
    }

    public synchronized void deposit(UUID id, long cents) {
        setBalance(id, account(id)[0] + cents);
    }

    /** False, and nothing taken, when the balance doesn't cover it. */
    public synchronized boolean withdraw(UUID id, long cents) {
        long balance = account(id)[0];
        if (cents < 0 || balance < cents) return false;
        setBalance(id, balance - cents);
        return true;
    }

    public synchronized void applyInterest(UUID id) {
        long[] acc = account(id);
        long periodMillis = interest.compoundPeriodSeconds() * 1000L;
        long periods = periodMillis > 0 ? (System.currentTimeMillis() - acc[1]) / periodMillis : 0;
        if (periods <= 0) return;
        long earning = interest.maxBalanceCents() >= 0 ? Math.min(acc[0], interest.maxBalanceCents()) : acc[0];
        long gain = 0;
        if (acc[0] >= interest.minBalanceCents()) {
            double perPeriod = Math.pow(1 + interest.apyPercent() / 100.0, interest.compoundPeriodSeconds() / (365 * 86400.0));
            gain = Math.round(earning * (Math.pow(perPeriod, periods) - 1));
        }
        Db.update(db, "UPDATE accounts SET balance = ?, interest_at = ? WHERE uuid = ?", acc[0] + gain, acc[1] + periods * periodMillis, id);
    }

    /** Balance and interest time, creating the account on first use. */
    private long[] account(UUID id) {
        List<long[]> rows = Db.query(db, "SELECT balance, interest_at FROM accounts WHERE uuid = ?", rs -> new long[]{rs.getLong(1), rs.getLong(2)}, id);
        if (!rows.isEmpty()) return rows.get(0);
        long now = System.currentTimeMillis();
        Db.update(db, "INSERT INTO accounts (uuid, balance, interest_at) VALUES (?, 0, ?)", id, now);
        return new long[]{0, now};
    }

    private void setBalance(UUID id, long cents) {
        Db.update(db, "UPDATE accounts SET balance = ? WHERE uuid = ?", cents, id);
    }
}
