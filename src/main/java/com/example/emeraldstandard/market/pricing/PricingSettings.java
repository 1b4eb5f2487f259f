/*
 * Settings for price history buckets and retention, periodic snapshots and SMA or EMA smoothing,
 * as MarketService reads them. Window and retention counts are in buckets of bucketSeconds.
 */
package com.example.emeraldstandard.market.pricing;

public record PricingSettings(boolean historyEnabled, int bucketSeconds, int retentionBuckets,
                              boolean snapshotsEnabled, int snapshotEverySeconds, boolean preferMidWhenAvailable,
                              boolean smoothingEnabled, SmoothingType smoothingType, int smaWindowBuckets, int emaWindowBuckets) {
    public enum SmoothingType { SMA, EMA }
}
