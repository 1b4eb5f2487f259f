// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {
    protected MapRenderer(boolean contextual) {}

    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
