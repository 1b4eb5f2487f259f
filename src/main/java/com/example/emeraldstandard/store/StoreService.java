/*
 * Stores player listings in the store_listings table and moves items and money for them. list
 * takes the seller's main-hand item after checks and a listing fee, and listings reads rows back.
 * buyOrTakeBack deletes a row and gives the item; for a buyer it also charges price plus buy tax
 * and pays the seller and the treasury. init must run first, because Db needs its open connection.
 */
package com.example.emeraldstandard.store;

import com.example.emeraldstandard.economy.EconomyService;
import com.example.emeraldstandard.fees.FeePolicy;
import com.example.emeraldstandard.util.*;

import java.sql.*;
import java.util.*;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public record StoreService(Plugin plugin, EconomyService economy, FeePolicy fees, UUID treasury, boolean enabled, int maxListings, boolean blockIllegal) {
    public record Listing(long id, UUID seller, String sellerName, ItemStack item, long priceCents) {}

    // Items survival players can't get.
    private static final String ILLEGAL = "BEDROCK|BARRIER|.*COMMAND_BLOCK.*|.*SPAWNER|STRUCTURE_.*|JIGSAW|LIGHT|DEBUG_STICK|KNOWLEDGE_BOOK|END_PORTAL_FRAME|.*_SPAWN_EGG";
    public void init() throws SQLException {
        Db.open(plugin, "store_listings (id INTEGER PRIMARY KEY AUTOINCREMENT, seller, seller_name, item, price, created)");
    }

    public void close() throws SQLException {
        Db.close();
    }

    public void list(Player player, long priceCents) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        Material type = hand.getType();
        // Checks run in order and only the first failure is reported. The listing count includes
        // the player's expired listings, because listings always returns the viewer's own rows.
        String problem = !enabled ? "The store is disabled."
                : type == Material.AIR ? "Hold the item to sell in your main hand."
                : priceCents <= 0 ? "The price must be above $0.00."
                : listings(player.getUniqueId()).stream().filter(l -> l.seller().equals(player.getUniqueId())).count() >= maxListings ? "You already have " + maxListings + " listings."
                : blockIllegal && type.name().matches(ILLEGAL) ? "This item can't be sold in the store." : null;
        if (problem != null) player.sendMessage(TextUtil.warn(problem));
        // The fee is charged before the hand is cleared or a row is written, so a failed charge
        // changes nothing else.
        if (problem != null || !economy.charge(player, fees.listingFeeCents(type), "the listing fee")) return;
        economy.deposit(treasury, fees.listingFeeCents(type));
        player.getInventory().setItemInMainHand(null);
        Db.update("INSERT INTO store_listings (seller, seller_name, item, price, created) VALUES (?, ?, ?, ?, ?)",
                player.getUniqueId(), player.getName(), hand.serializeAsBytes(), priceCents, System.currentTimeMillis());
        player.sendMessage(TextUtil.ok("Listed " + hand.getAmount() + " " + type + " for " + TextUtil.money(priceCents) + "."));
    }

    public List<Listing> listings(UUID viewer) {
        // With store.listingExpiryDays at 2, the cutoff is now minus 172,800,000 ms and older rows
        // show only to their seller; at 0 or unset, the cutoff is 0 and every row shows.
        long days = plugin.getConfig().getLong("store.listingExpiryDays", 0);
        return Db.query("SELECT id, seller, seller_name, item, price FROM store_listings WHERE created >= ? OR seller = ? ORDER BY id",
                rs -> new Listing(rs.getLong(1), UUID.fromString(rs.getString(2)), rs.getString(3), ItemStack.deserializeBytes(rs.getBytes(4)), rs.getLong(5)),
                days > 0 ? System.currentTimeMillis() - days * 86_400_000L : 0, viewer);
    }

    public void buyOrTakeBack(Player player, long id) {
        // The id is looked up again rather than trusting the GUI's copy, so a listing already
        // removed, or expired for this viewer, is ignored.
        Listing l = listings(player.getUniqueId()).stream().filter(x -> x.id() == id).findFirst().orElse(null);
        if (l == null) return;
        boolean own = l.seller().equals(player.getUniqueId());
        long buyTax = fees.buyTaxCents(l.item().getType(), l.priceCents());
        long sellTax = fees.sellTaxCents(l.item().getType(), l.priceCents());
        if (!own && !economy.charge(player, l.priceCents() + buyTax, "this listing")) return;
        Db.update("DELETE FROM store_listings WHERE id = ?", l.id());
        Items.give(player, l.item());
        player.sendMessage(TextUtil.ok(own ? "Took back your " + l.item().getType() + "."
                : "Bought " + l.item().getType() + " from " + l.sellerName() + " for " + TextUtil.money(l.priceCents() + buyTax) + "."));
        if (own) return;
        // Example: a price of 1000 with buy tax 50 and sell tax 30 charges the buyer 1050, pays
        // the seller 970 and pays the treasury 80.
        economy.deposit(l.seller(), l.priceCents() - sellTax);
        economy.deposit(treasury, buyTax + sellTax);
    }
}
