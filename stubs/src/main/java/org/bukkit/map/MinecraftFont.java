// Paper API stand-in.
package org.bukkit.map;

public final class MinecraftFont {
    public static final MinecraftFont Font = new MinecraftFont();
}
