package com.example.emeraldstandard.util;

import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public final class TextUtil {
    private TextUtil() {}

    public static Component ok(String text) {
        return Component.text(text, NamedTextColor.GREEN);
    }

    public static Component warn(String text) {
        return Component.text(text, NamedTextColor.RED);
    }

    public static Component info(String text) {
        return Component.text(text, NamedTextColor.GRAY);
    }

    public static String money(long cents) {
        return String.format(Locale.ROOT, "$%.2f", cents / 100.0);
    }
}
