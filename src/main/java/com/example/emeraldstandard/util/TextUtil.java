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

    public static String money(long cents) {
        return String.format(Locale.ROOT, "$%.2f", cents / 100.0);
    }

    /** Null shows as "-". */
    public static String money(Long cents) {
        return cents == null ? "-" : money(cents.longValue());
    }
}
