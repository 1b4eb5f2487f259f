package com.example.emeraldstandard.market;

import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;

/** Hands a joining player the market deliveries that waited for them. */
public final class MarketDeliveryListener implements Listener {
    private final MarketService market;

    public MarketDeliveryListener(MarketService market) {
        this.market = market;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        market.deliverPending(event.getPlayer());
    }
}
