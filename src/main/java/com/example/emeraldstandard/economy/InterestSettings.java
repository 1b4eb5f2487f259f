package com.example.emeraldstandard.economy;

/** maxBalanceCents of -1 means no cap. */
public record InterestSettings(boolean enabled, double apyPercent, long compoundPeriodSeconds, long minBalanceCents, long maxBalanceCents) {}
