package com.example.emeraldstandard.market;

import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;

/** Hands a joining player the market deliveries that waited for them. */
public record MarketDeliveryListener(MarketService market) implements Listener {
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        market.deliverPending(event.getPlayer());
    }
}
