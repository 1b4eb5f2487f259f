/*
 * Source of the current emerald price in cents, which EconomyService uses when one is set.
 */
package com.example.emeraldstandard.economy;

public interface EmeraldRateProvider {
    long emeraldPriceCents();
}
