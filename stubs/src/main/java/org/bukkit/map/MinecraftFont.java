// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit.map;

public final class MinecraftFont extends MapFont {
    public static final MinecraftFont Font = new MinecraftFont();
}
