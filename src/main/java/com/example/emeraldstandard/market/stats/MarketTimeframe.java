/*
 * Chart timeframes, each with a short label, a history window in milliseconds and a cap on points,
 * which fit the window and point parameters of MarketService.historyWindow.
 */
package com.example.emeraldstandard.market.stats;

public enum MarketTimeframe {
    M5("5m", 5 * 60_000L, 60),
    H1("1h", 3_600_000L, 60),
    /**
     * D7 spans 604,800,000 ms drawn with at most 112 points.
     */
    H6("6h", 6 * 3_600_000L, 72),
    D1("1d", 24 * 3_600_000L, 96),
    D7("7d", 7 * 24 * 3_600_000L, 112);

    public final String label;
    public final long windowMillis;
    public final int maxPoints;

    MarketTimeframe(String label, long windowMillis, int maxPoints) {
        this.label = label;
        this.windowMillis = windowMillis;
        this.maxPoints = maxPoints;
    }
}
