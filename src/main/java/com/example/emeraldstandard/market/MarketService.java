/*
 * Runs a limit-order market per material in Db tables: open orders, items waiting for offline
 * owners, the last trade price and a bucketed price history. place checks the order, escrows it
 * and inserts it, then repeatedly matches the best bid against the best ask, moving money through
 * EconomyService and items through deliver. quote and smoothed read the book and the history for
 * price providers and GUIs, and startPricingTasks writes periodic snapshots into the history.
 */
package com.example.emeraldstandard.market;

import com.example.emeraldstandard.economy.EconomyService;
import com.example.emeraldstandard.fees.FeePolicy;
import com.example.emeraldstandard.market.pricing.PricingSettings;
import com.example.emeraldstandard.util.*;

import java.sql.*;
import java.util.*;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Order book per material, kept in data.db, with the price history behind the quotes. */
public record MarketService(Plugin plugin, EconomyService economy, FeePolicy fees, PricingSettings pricing, UUID treasury,
                            double minPriceDollars, boolean tradeByMaterialOnly, int maxOpenOrders) {
    /**
     * Each field is null when there is no such order, trade or history. markCents is the bid/ask
     * midpoint when both sides exist, otherwise the last trade.
     */
    public record Quote(Long lastTradeCents, Long bestBidCents, Long bestAskCents, Long markCents, Long smoothedCents) {}

    /**
     * escrowCents is the buyer's money still held for this order. Sell orders store 0 because
     * their items are held instead.
     */
    public record Order(long id, UUID player, boolean buy, Material material, long priceCents, int quantity, long escrowCents) {}

    /**
     * The column order must match order(); callers append the WHERE condition.
     */
    private static final String ORDERS = "SELECT id, player, buy, material, price, qty, escrow FROM market_orders WHERE ";

    public void init() throws SQLException {
        Db.open(plugin, "market_orders (id INTEGER PRIMARY KEY AUTOINCREMENT, player, buy, material, price, qty, escrow)",
                "market_deliveries (player, material, qty)", "market_last (material PRIMARY KEY, price)", "market_history (material, bucket, price, PRIMARY KEY (material, bucket))");
    }

    public void close() throws SQLException {
        Db.close();
    }

    /** A buy escrows cost and buy tax, a sell its items; it then fills while prices cross, at the resting order's price. */
    public void place(Player player, boolean buy, Material material, int quantity, long priceCents) {
        // A buy escrows quantity times price plus buy tax, while a sell pays only the listing fee
        // to the treasury. 10 at 500 cents with 2% tax escrows 5000 + 100 = 5100.
        long escrow = buy ? quantity * priceCents + fees.buyTaxCents(material, quantity * priceCents) : fees.listingFeeCents(material);
        long minPriceCents = Math.round(minPriceDollars * 100.0);
        // The first failing check wins. The open-order limit counts both sides and every material.
        String problem = quantity < 1 ? "The amount must be at least 1."
                : priceCents < minPriceCents ? "The price must be at least " + TextUtil.money(minPriceCents) + "."
                : openOrders(player.getUniqueId()).size() >= maxOpenOrders ? "You already have " + maxOpenOrders + " open orders."
                : !buy && Items.count(player.getInventory(), material, tradeByMaterialOnly) < quantity ? "You don't have " + quantity + " " + material + "." : null;
        if (problem != null) player.sendMessage(TextUtil.warn(problem));
        // charge sends its own warning when the player can't pay.
        if (problem != null || !economy.charge(player, escrow, buy ? "this order" : "the listing fee")) return;
        if (!buy) economy.deposit(treasury, escrow);
        if (!buy) Items.take(player.getInventory(), material, quantity, tradeByMaterialOnly);
        // Only buy orders keep their escrow; sell items were already taken from the inventory.
        Db.update("INSERT INTO market_orders (player, buy, material, price, qty, escrow) VALUES (?, ?, ?, ?, ?, ?)",
                player.getUniqueId(), buy, material.name(), priceCents, quantity, buy ? escrow : 0);
        player.sendMessage(TextUtil.ok("Placed " + (buy ? "buy" : "sell") + " order: " + quantity + " " + material + " at " + TextUtil.money(priceCents) + "."));
        // Loops while the highest bid meets the lowest ask, so one order can fill against several
        // resting ones. Each pass empties at least one of the two orders and deletes it, so the
        // loop ends.
        for (Order bid, ask; (bid = best(material, true)) != null && (ask = best(material, false)) != null && bid.priceCents() >= ask.priceCents(); ) {
            // The order with the lower id sets the price: a 600-cent bid placed after a 500-cent
            // ask trades at 500.
            long price = bid.id() < ask.id() ? bid.priceCents() : ask.priceCents();
            int n = Math.min(bid.quantity(), ask.quantity());
            long buyTax = fees.buyTaxCents(material, n * price);
            long sellTax = fees.sellTaxCents(material, n * price);
            // The escrow this fill frees: all that is left when the bid is filled, else its share.
            long freed = n == bid.quantity() ? bid.escrowCents() : n * bid.priceCents() + fees.buyTaxCents(material, n * bid.priceCents());
            // The buyer gets back whatever the freed escrow exceeds cost plus tax. A 600-cent bid
            // filling 10 at 500 with 2% tax frees 6000 + 120 and refunds 6120 - 5000 - 100 = 1020.
            economy.deposit(bid.player(), freed - n * price - buyTax);
            // The seller receives the proceeds minus sell tax, and the treasury then takes both
            // taxes.
            economy.deposit(ask.player(), n * price - sellTax);
            economy.deposit(treasury, buyTax + sellTax);
            Db.update("UPDATE market_orders SET qty = qty - ?, escrow = escrow - ? WHERE id = ?", n, freed, bid.id());
            Db.update("UPDATE market_orders SET qty = qty - ? WHERE id = ?", n, ask.id());
            // Deletes whichever order is now empty, so the next pass reads fresh best orders.
            Db.update("DELETE FROM market_orders WHERE qty <= 0");
            Db.update("INSERT OR REPLACE INTO market_last VALUES (?, ?)", material.name(), price);
            recordPrice(material, price);
            // Only the buyer receives items here; the seller's items left the inventory when the
            // order was placed.
            deliver(bid.player(), material, n);
        }
    }

    private Order best(Material material, boolean buy) {
        // The best bid is the highest price and the best ask the lowest; ties go to the lowest id,
        // the oldest order.
        List<Order> best = Db.query(ORDERS + "material = ? AND buy = ? ORDER BY price " + (buy ? "DESC" : "") + ", id LIMIT 1", MarketService::order, material.name(), buy);
        return best.isEmpty() ? null : best.get(0);
    }

    private static Order order(ResultSet rs) throws SQLException {
        // Reads columns by position, so every query mapped through here selects them in the ORDERS
        // order.
        return new Order(rs.getLong(1), UUID.fromString(rs.getString(2)), rs.getBoolean(3), Material.valueOf(rs.getString(4)), rs.getLong(5), rs.getInt(6), rs.getLong(7));
    }

    public List<Order> openOrders(UUID player) {
        return Db.query(ORDERS + "player = ? ORDER BY id", MarketService::order, player);
    }

    public void cancel(Player player, long orderId) {
        // Matching on the player as well means players can cancel only their own orders; an
        // unknown id does nothing.
        for (Order o : Db.query(ORDERS + "id = ? AND player = ?", MarketService::order, orderId, player.getUniqueId())) {
            Db.update("DELETE FROM market_orders WHERE id = ?", o.id());
            // A buy refunds its remaining escrow. A sell has 0 escrow and gets its unsold items
            // back; the listing fee is not returned.
            economy.deposit(o.player(), o.escrowCents());
            if (!o.buy()) deliver(o.player(), o.material(), o.quantity());
        }
    }

    /**
     * Online owners get the items at once. For offline owners a market_deliveries row is queued,
     * which deliverPending hands out on join.
     */
    private void deliver(UUID owner, Material material, int quantity) {
        Player player = Bukkit.getPlayer(owner);
        if (player != null) Items.give(player, material, quantity);
        if (player != null) player.sendMessage(TextUtil.ok("Market delivery: " + quantity + " " + material + "."));
        else Db.update("INSERT INTO market_deliveries VALUES (?, ?, ?)", owner, material.name(), quantity);
    }

    public void deliverPending(Player player) {
        // Reuses the order reader by filling unused columns with 0; only player, material and qty
        // matter.
        List<Order> pending = Db.query("SELECT 0, player, 0, material, 0, qty, 0 FROM market_deliveries WHERE player = ?", MarketService::order, player.getUniqueId());
        // Rows are deleted before delivery. The player is online, so deliver gives the items
        // directly instead of queuing them again.
        Db.update("DELETE FROM market_deliveries WHERE player = ?", player.getUniqueId());
        pending.forEach(d -> deliver(d.player(), d.material(), d.quantity()));
    }

    public Quote quote(Material material) {
        Long bid = single("SELECT MAX(price) FROM market_orders WHERE buy AND material = ?", material);
        Long ask = single("SELECT MIN(price) FROM market_orders WHERE NOT buy AND material = ?", material);
        Long last = single("SELECT price FROM market_last WHERE material = ?", material);
        // A bid of 480 and an ask of 520 give a mark of 500; integer division rounds an odd sum
        // down.
        return new Quote(last, bid, ask, bid != null && ask != null ? Long.valueOf((bid + ask) / 2) : last, smoothed(material));
    }

    private Long single(String sql, Material material) {
        // MAX and MIN return one NULL row when nothing matches, and that maps to null here.
        List<Long> row = Db.query(sql, rs -> rs.getObject(1) == null ? null : rs.getLong(1), material.name());
        return row.isEmpty() ? null : row.get(0);
    }

    private Long smoothed(Material material) {
        // n is 0 for SMA and the EMA window otherwise; it also decides how many recent buckets are
        // read.
        int n = pricing.smoothingType() == PricingSettings.SmoothingType.SMA ? 0 : pricing.emaWindowBuckets();
        List<Long> latest = Db.query("SELECT price FROM market_history WHERE material = ? ORDER BY bucket DESC LIMIT ?", rs -> rs.getLong(1),
                material.name(), n == 0 ? pricing.smaWindowBuckets() : n);
        // The history is read even when smoothing is off, but null is returned then, just as when
        // no history exists.
        if (!pricing.smoothingEnabled() || latest.isEmpty()) return null;
        double value = latest.get(latest.size() - 1);
        // Walks from oldest to newest. EMA weights each newer price by 2/(n+1): with n = 3, 100
        // followed by 200 gives (400 + 200) / 4 = 150. SMA just sums.
        for (int i = latest.size() - 2; i >= 0; i--) value = n == 0 ? value + latest.get(i) : (2.0 * latest.get(i) + (n - 1) * value) / (n + 1);
        // SMA divides by the number of prices actually read, which can be fewer than the window.
        return Math.round(n == 0 ? value / latest.size() : value);
    }

    private void recordPrice(Material material, long cents) {
        // The bucket counts whole bucketSeconds since the epoch, so prices in one bucket overwrite
        // each other and the latest stays.
        long bucket = System.currentTimeMillis() / 1000L / pricing.bucketSeconds();
        if (!pricing.historyEnabled()) return;
        Db.update("INSERT OR REPLACE INTO market_history VALUES (?, ?, ?)", material.name(), bucket, cents);
        // Prunes old buckets for every material: bucket 1000 with a retention of 100 deletes
        // bucket 900 and below.
        Db.update("DELETE FROM market_history WHERE bucket <= ?", bucket - pricing.retentionBuckets());
    }

    public List<Long> historyWindow(Material material, long windowMillis, int maxPoints) {
        List<Long> all = Db.query("SELECT price FROM market_history WHERE material = ? AND bucket >= ? ORDER BY bucket", rs -> rs.getLong(1),
                material.name(), (System.currentTimeMillis() - windowMillis) / 1000L / pricing.bucketSeconds());
        List<Long> thinned = new ArrayList<>();
        // With more points than maxPoints, evenly spaced indices are taken, including the first
        // and last: 10 points thinned to 4 gives indices 0, 3, 6 and 9.
        for (int i = 0; i < maxPoints && all.size() > maxPoints; i++) thinned.add(all.get(i * (all.size() - 1) / Math.max(1, maxPoints - 1)));
        return all.size() > maxPoints ? thinned : all;
    }

    public void startPricingTasks() {
        // Seconds times 20 ticks. The task first runs after one period and then repeats each
        // period.
        long ticks = pricing.snapshotEverySeconds() * 20L;
        if (pricing.snapshotsEnabled()) plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            // Snapshots each material that has an open order or a past trade.
            for (String name : Db.query("SELECT material FROM market_orders UNION SELECT material FROM market_last", rs -> rs.getString(1))) {
                Quote q = quote(Material.valueOf(name));
                // Uses the mark only when preferred and both sides exist, otherwise the last
                // trade. With neither, nothing is recorded.
                Long price = pricing.preferMidWhenAvailable() && q.bestBidCents() != null && q.bestAskCents() != null ? q.markCents() : q.lastTradeCents();
                if (price != null) recordPrice(Material.valueOf(name), price);
            }
        }, ticks, ticks);
    }
}
