/*
 * On each join, gives the player any market items that were queued while they were offline.
 */
package com.example.emeraldstandard.market;

import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;

public record MarketDeliveryListener(MarketService market) implements Listener {
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        market.deliverPending(event.getPlayer());
    }
}
