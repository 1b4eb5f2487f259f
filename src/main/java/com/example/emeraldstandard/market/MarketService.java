package com.example.emeraldstandard.market;

import com.example.emeraldstandard.economy.EconomyService;
import com.example.emeraldstandard.fees.FeePolicy;
import com.example.emeraldstandard.market.pricing.PricingSettings;
import com.example.emeraldstandard.util.Db;
import com.example.emeraldstandard.util.Items;
import com.example.emeraldstandard.util.TextUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Order book per material, kept in data.db. Buy orders escrow their cost and buy tax; sell orders
 * hold their items. A new order fills against the best opposite orders at the resting price.
 */
public final class MarketService {
    public record Quote(Long lastTradeCents, Long bestBidCents, Long bestAskCents, Long markCents, Long smoothedCents) {}

    public record Order(long id, UUID player, boolean buy, Material material, long priceCents, int quantity, long escrowCents) {}

    private static final String ORDER_COLUMNS = "SELECT id, player, buy, material, price, qty, escrow FROM market_orders ";
    private final Plugin plugin;
    private final EconomyService economy;
    private final FeePolicy fees;
    private final PricingSettings pricing;
    private final UUID treasury;
    private final long minPriceCents;
    private final boolean tradeByMaterialOnly;
    private final int maxOpenOrders;
    private Connection db;

    public MarketService(Plugin plugin, EconomyService economy, FeePolicy fees, PricingSettings pricing, UUID treasury,
                         double minPriceDollars, boolean tradeByMaterialOnly, int maxOpenOrders) {
        this.plugin = plugin;
        this.economy = economy;
        this.fees = fees;
        this.pricing = pricing;
        this.treasury = treasury;
        this.minPriceCents = Math.round(minPriceDollars * 100.0);
        this.tradeByMaterialOnly = tradeByMaterialOnly;
        this.maxOpenOrders = maxOpenOrders;
    }

    public synchronized void init() throws SQLException {
        db = Db.open(plugin);
        try (Statement st = db.createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS market_orders (id INTEGER PRIMARY KEY AUTOINCREMENT, player TEXT NOT NULL, buy INTEGER NOT NULL,"
                    + " material TEXT NOT NULL, price INTEGER NOT NULL, qty INTEGER NOT NULL, escrow INTEGER NOT NULL)");
            st.execute("CREATE TABLE IF NOT EXISTS market_deliveries (player TEXT NOT NULL, material TEXT NOT NULL, qty INTEGER NOT NULL)");
            st.execute("CREATE TABLE IF NOT EXISTS market_last (material TEXT PRIMARY KEY, price INTEGER NOT NULL)");
            st.execute("CREATE TABLE IF NOT EXISTS market_history (material TEXT NOT NULL, bucket INTEGER NOT NULL, price INTEGER NOT NULL,"
                    + " PRIMARY KEY (material, bucket))");
        }
    }

    public synchronized void close() throws SQLException {
        if (db != null) db.close();
    }

    public synchronized boolean placeBuy(Player player, Material material, int quantity, long priceCents) {
        if (!acceptable(player, quantity, priceCents)) return false;
        long cost = quantity * priceCents;
        long escrow = cost + fees.buyTaxCents(material, cost);
        if (!economy.withdraw(player.getUniqueId(), escrow)) {
            player.sendMessage(TextUtil.warn("Not enough money: this order needs " + TextUtil.money(escrow) + "."));
            return false;
        }
        return place(player, true, material, quantity, priceCents, escrow);
    }

    public synchronized boolean placeSell(Player player, Material material, int quantity, long priceCents) {
        if (!acceptable(player, quantity, priceCents)) return false;
        if (Items.count(player.getInventory(), material, tradeByMaterialOnly) < quantity) {
            player.sendMessage(TextUtil.warn("You don't have " + quantity + " " + material.name() + "."));
            return false;
        }
        long fee = fees.listingFeeCents(material);
        if (!economy.withdraw(player.getUniqueId(), fee)) {
            player.sendMessage(TextUtil.warn("Not enough money for the listing fee of " + TextUtil.money(fee) + "."));
            return false;
        }
        payTreasury(fee);
        Items.take(player.getInventory(), material, quantity, tradeByMaterialOnly);
        return place(player, false, material, quantity, priceCents, 0);
    }

    private boolean acceptable(Player player, int quantity, long priceCents) {
        String problem = quantity < 1 ? "The amount must be at least 1."
                : priceCents < minPriceCents ? "The price must be at least " + TextUtil.money(minPriceCents) + "."
                : openOrders(player.getUniqueId()).size() >= maxOpenOrders ? "You already have " + maxOpenOrders + " open orders." : null;
        if (problem != null) player.sendMessage(TextUtil.warn(problem));
        return problem == null;
    }

    private boolean place(Player player, boolean buy, Material material, int quantity, long priceCents, long escrow) {
        Db.update(db, "INSERT INTO market_orders (player, buy, material, price, qty, escrow) VALUES (?, ?, ?, ?, ?, ?)",
                player.getUniqueId(), buy ? 1 : 0, material.name(), priceCents, quantity, escrow);
        player.sendMessage(TextUtil.ok("Placed " + (buy ? "buy" : "sell") + " order: " + quantity + " " + material.name() + " at " + TextUtil.money(priceCents) + "."));
        match(material);
        return true;
    }

    /** Fills while the best bid and ask cross, each fill at the price of the older (resting) order. */
    private void match(Material material) {
        while (true) {
            Order bid = best(material, true);
            Order ask = best(material, false);
            if (bid == null || ask == null || bid.priceCents() < ask.priceCents()) return;
            long price = bid.id() < ask.id() ? bid.priceCents() : ask.priceCents();
            int n = Math.min(bid.quantity(), ask.quantity());
            long cost = n * price;
            long buyTax = fees.buyTaxCents(material, cost);
            long sellTax = fees.sellTaxCents(material, cost);
            // The escrow this fill frees: all that is left when the bid is filled, else its share.
            long released = n == bid.quantity() ? bid.escrowCents() : n * bid.priceCents() + fees.buyTaxCents(material, n * bid.priceCents());
            economy.deposit(bid.player(), released - cost - buyTax);
            economy.deposit(ask.player(), cost - sellTax);
            payTreasury(buyTax + sellTax);
            Db.update(db, "UPDATE market_orders SET qty = qty - ?, escrow = escrow - ? WHERE id = ?", n, released, bid.id());
            Db.update(db, "UPDATE market_orders SET qty = qty - ? WHERE id = ?", n, ask.id());
            Db.update(db, "DELETE FROM market_orders WHERE qty <= 0");
            Db.update(db, "INSERT OR REPLACE INTO market_last (material, price) VALUES (?, ?)", material.name(), price);
            recordPrice(material, price, System.currentTimeMillis());
            tell(ask.player(), TextUtil.ok("Sold " + n + " " + material.name() + " at " + TextUtil.money(price) + " for " + TextUtil.money(cost - sellTax) + "."));
            deliver(bid.player(), material, n);
        }
    }

    private Order best(Material material, boolean buy) {
        List<Order> orders = Db.query(db, ORDER_COLUMNS + "WHERE material = ? AND buy = ? ORDER BY price " + (buy ? "DESC" : "ASC") + ", id LIMIT 1",
                MarketService::order, material.name(), buy ? 1 : 0);
        return orders.isEmpty() ? null : orders.get(0);
    }

    private static Order order(java.sql.ResultSet rs) throws SQLException {
        return new Order(rs.getLong(1), UUID.fromString(rs.getString(2)), rs.getInt(3) == 1, Material.valueOf(rs.getString(4)),
                rs.getLong(5), rs.getInt(6), rs.getLong(7));
    }

    public synchronized List<Order> openOrders(UUID player) {
        return Db.query(db, ORDER_COLUMNS + "WHERE player = ? ORDER BY id", MarketService::order, player);
    }

    /** Cancels one of the player's own orders: a buy refunds its escrow, a sell returns its items. */
    public synchronized boolean cancel(Player player, long orderId) {
        List<Order> found = Db.query(db, ORDER_COLUMNS + "WHERE id = ? AND player = ?", MarketService::order, orderId, player.getUniqueId());
        if (found.isEmpty()) {
            player.sendMessage(TextUtil.warn("No such order of yours."));
            return false;
        }
        Order o = found.get(0);
        Db.update(db, "DELETE FROM market_orders WHERE id = ?", o.id());
        if (o.buy()) economy.deposit(o.player(), o.escrowCents());
        else deliver(o.player(), o.material(), o.quantity());
        player.sendMessage(TextUtil.ok("Cancelled order #" + o.id() + (o.buy() ? ", refunded " + TextUtil.money(o.escrowCents()) : "") + "."));
        return true;
    }

    /** Hands items to their owner now when online, else when they join. */
    private void deliver(UUID owner, Material material, int quantity) {
        Player player = Bukkit.getPlayer(owner);
        if (player == null) {
            Db.update(db, "INSERT INTO market_deliveries (player, material, qty) VALUES (?, ?, ?)", owner, material.name(), quantity);
            return;
        }
        Items.give(player, material, quantity);
        player.sendMessage(TextUtil.ok("Market delivery: " + quantity + " " + material.name() + "."));
    }

    public synchronized void deliverPending(Player player) {
        List<Object[]> pending = Db.query(db, "SELECT material, qty FROM market_deliveries WHERE player = ?",
                rs -> new Object[]{rs.getString(1), rs.getInt(2)}, player.getUniqueId());
        Db.update(db, "DELETE FROM market_deliveries WHERE player = ?", player.getUniqueId());
        pending.forEach(d -> deliver(player.getUniqueId(), Material.valueOf((String) d[0]), (Integer) d[1]));
    }

    private void tell(UUID id, Component message) {
        Player player = Bukkit.getPlayer(id);
        if (player != null) player.sendMessage(message);
    }

    private void payTreasury(long cents) {
        if (treasury != null && cents > 0) economy.deposit(treasury, cents);
    }

    public synchronized Quote quote(Material material) {
        Long bid = single("SELECT MAX(price) FROM market_orders WHERE material = ? AND buy = 1", material.name());
        Long ask = single("SELECT MIN(price) FROM market_orders WHERE material = ? AND buy = 0", material.name());
        Long last = single("SELECT price FROM market_last WHERE material = ?", material.name());
        Long mark = bid != null && ask != null ? (bid + ask) / 2 : last;
        return new Quote(last, bid, ask, mark, smoothedCents(material));
    }

    private Long single(String sql, Object... args) {
        List<Long> rows = Db.query(db, sql, rs -> rs.getObject(1) == null ? null : rs.getLong(1), args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    // Price history: one price per material and time bucket.

    void recordPrice(Material material, long cents, long atMillis) {
        if (!pricing.historyEnabled()) return;
        long bucket = atMillis / 1000L / pricing.bucketSeconds();
        Db.update(db, "INSERT OR REPLACE INTO market_history (material, bucket, price) VALUES (?, ?, ?)", material.name(), bucket, cents);
        Db.update(db, "DELETE FROM market_history WHERE bucket <= ?", bucket - pricing.retentionBuckets());
    }

    /** Bucket prices inside the window, oldest first, thinned evenly to at most maxPoints. */
    public synchronized List<Long> historyWindow(Material material, long windowMillis, int maxPoints) {
        long from = (System.currentTimeMillis() - windowMillis) / 1000L / pricing.bucketSeconds();
        List<Long> all = Db.query(db, "SELECT price FROM market_history WHERE material = ? AND bucket >= ? ORDER BY bucket",
                rs -> rs.getLong(1), material.name(), from);
        if (all.size() <= maxPoints) return all;
        List<Long> thinned = new ArrayList<>();
        for (int i = 0; i < maxPoints; i++) thinned.add(all.get(i * (all.size() - 1) / Math.max(1, maxPoints - 1)));
        return thinned;
    }

    private Long smoothedCents(Material material) {
        if (!pricing.smoothingEnabled()) return null;
        boolean sma = pricing.smoothingType() == PricingSettings.SmoothingType.SMA;
        int window = sma ? pricing.smaWindowBuckets() : pricing.emaWindowBuckets();
        List<Long> latest = new ArrayList<>(Db.query(db, "SELECT price FROM market_history WHERE material = ? ORDER BY bucket DESC LIMIT ?",
                rs -> rs.getLong(1), material.name(), window));
        if (latest.isEmpty()) return null;
        Collections.reverse(latest);
        if (sma) return Math.round(latest.stream().mapToLong(Long::longValue).average().orElse(0));
        double alpha = 2.0 / (window + 1);
        double ema = latest.get(0);
        for (long p : latest.subList(1, latest.size())) ema = alpha * p + (1 - alpha) * ema;
        return Math.round(ema);
    }

    public void startPricingTasks() {
        if (!pricing.snapshotsEnabled()) return;
        long ticks = pricing.snapshotEverySeconds() * 20L;
        plugin.getServer().getScheduler().runTaskTimer(plugin, this::snapshot, ticks, ticks);
    }

    /** Records the mid (when preferred and both sides exist) or the last trade of every active material. */
    private synchronized void snapshot() {
        List<String> materials = Db.query(db, "SELECT material FROM market_orders UNION SELECT material FROM market_last", rs -> rs.getString(1));
        for (String name : materials) {
            Material m = Material.valueOf(name);
            Quote q = quote(m);
            Long price = pricing.preferMidWhenAvailable() && q.bestBidCents() != null && q.bestAskCents() != null
                    ? Long.valueOf((q.bestBidCents() + q.bestAskCents()) / 2) : q.lastTradeCents();
            if (price != null) recordPrice(m, price, System.currentTimeMillis());
        }
    }
}
