package com.example.emeraldstandard.store;

import com.example.emeraldstandard.economy.EconomyService;
import com.example.emeraldstandard.fees.FeePolicy;
import com.example.emeraldstandard.util.Db;
import com.example.emeraldstandard.util.Items;
import com.example.emeraldstandard.util.TextUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** Listings of whole item stacks at a fixed price, kept in data.db. */
public final class StoreService {
    public record Listing(long id, UUID seller, String sellerName, ItemStack item, long priceCents) {}

    // Items survival players can't get.
    private static final Set<String> ILLEGAL = Set.of("BEDROCK", "BARRIER", "COMMAND_BLOCK", "CHAIN_COMMAND_BLOCK", "REPEATING_COMMAND_BLOCK",
            "COMMAND_BLOCK_MINECART", "SPAWNER", "TRIAL_SPAWNER", "STRUCTURE_BLOCK", "STRUCTURE_VOID", "JIGSAW", "LIGHT", "DEBUG_STICK",
            "KNOWLEDGE_BOOK", "END_PORTAL_FRAME", "REINFORCED_DEEPSLATE", "PETRIFIED_OAK_SLAB");
    private final Plugin plugin;
    private final EconomyService economy;
    private final FeePolicy fees;
    private final UUID treasury;
    private final boolean enabled;
    private final int maxListings;
    private final boolean blockIllegal;
    private Connection db;

    public StoreService(Plugin plugin, EconomyService economy, FeePolicy fees, UUID treasury, boolean enabled, int maxListings, boolean blockIllegal) {
        this.plugin = plugin;
        this.economy = economy;
        this.fees = fees;
        this.treasury = treasury;
        this.enabled = enabled;
        this.maxListings = maxListings;
        this.blockIllegal = blockIllegal;
    }

    public synchronized void init() throws SQLException {
        db = Db.open(plugin);
        db.createStatement().execute("CREATE TABLE IF NOT EXISTS store_listings (id INTEGER PRIMARY KEY AUTOINCREMENT, seller TEXT NOT NULL,"
                + " seller_name TEXT NOT NULL, item BLOB NOT NULL, price INTEGER NOT NULL, created INTEGER NOT NULL)");
    }

    public synchronized void close() throws SQLException {
        if (db != null) db.close();
    }

    public boolean enabled() {
        return enabled;
    }

    /** Lists the item in the player's main hand, charging the listing fee. */
    public synchronized boolean list(Player player, long priceCents) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        Material type = hand.getType();
        String problem = !enabled ? "The store is disabled."
                : type == Material.AIR ? "Hold the item to list in your main hand."
                : priceCents <= 0 ? "The price must be above $0.00."
                : listings(player.getUniqueId()).stream().filter(l -> l.seller().equals(player.getUniqueId())).count() >= maxListings
                ? "You already have " + maxListings + " listings."
                : blockIllegal && (ILLEGAL.contains(type.name()) || type.name().endsWith("_SPAWN_EGG")) ? "This item can't be sold in the store."
                : null;
        long fee = problem == null ? fees.listingFeeCents(type) : 0;
        if (problem == null && !economy.withdraw(player.getUniqueId(), fee)) problem = "Not enough money for the listing fee of " + TextUtil.money(fee) + ".";
        if (problem != null) {
            player.sendMessage(TextUtil.warn(problem));
            return false;
        }
        payTreasury(fee);
        player.getInventory().setItemInMainHand(null);
        Db.update(db, "INSERT INTO store_listings (seller, seller_name, item, price, created) VALUES (?, ?, ?, ?, ?)",
                player.getUniqueId(), player.getName(), hand.serializeAsBytes(), priceCents, System.currentTimeMillis());
        player.sendMessage(TextUtil.ok("Listed " + hand.getAmount() + " " + type.name() + " for " + TextUtil.money(priceCents) + "."));
        return true;
    }

    /** The listings offered to the viewer: all but the expired ones, and the viewer's own in any case. */
    public synchronized List<Listing> listings(UUID viewer) {
        int days = plugin.getConfig().getInt("store.listingExpiryDays", 0);
        long since = days > 0 ? System.currentTimeMillis() - days * 86_400_000L : 0;
        return Db.query(db, "SELECT id, seller, seller_name, item, price FROM store_listings WHERE created >= ? OR seller = ? ORDER BY id",
                rs -> new Listing(rs.getLong(1), UUID.fromString(rs.getString(2)), rs.getString(3), ItemStack.deserializeBytes(rs.getBytes(4)), rs.getLong(5)),
                since, viewer);
    }

    /** Buys the listing, or takes it back when it is the player's own. */
    public synchronized boolean buyOrTakeBack(Player player, long id) {
        Listing l = listings(player.getUniqueId()).stream().filter(x -> x.id() == id).findFirst().orElse(null);
        if (l == null) {
            player.sendMessage(TextUtil.warn("That listing is no longer offered."));
            return false;
        }
        boolean own = l.seller().equals(player.getUniqueId());
        long buyTax = fees.buyTaxCents(l.item().getType(), l.priceCents());
        if (!own && !economy.withdraw(player.getUniqueId(), l.priceCents() + buyTax)) {
            player.sendMessage(TextUtil.warn("Not enough money: it costs " + TextUtil.money(l.priceCents() + buyTax) + "."));
            return false;
        }
        Db.update(db, "DELETE FROM store_listings WHERE id = ?", id);
        Items.give(player, l.item());
        if (own) {
            player.sendMessage(TextUtil.ok("Took back your " + l.item().getType().name() + "."));
            return true;
        }
        long sellTax = fees.sellTaxCents(l.item().getType(), l.priceCents());
        economy.deposit(l.seller(), l.priceCents() - sellTax);
        payTreasury(buyTax + sellTax);
        player.sendMessage(TextUtil.ok("Bought " + l.item().getType().name() + " from " + l.sellerName() + " for " + TextUtil.money(l.priceCents() + buyTax) + "."));
        Player seller = Bukkit.getPlayer(l.seller());
        if (seller != null) seller.sendMessage(TextUtil.ok(player.getName() + " bought your " + l.item().getType().name() + "; you got " + TextUtil.money(l.priceCents() - sellTax) + "."));
        return true;
    }

    private void payTreasury(long cents) {
        if (treasury != null && cents > 0) economy.deposit(treasury, cents);
    }
}
