// Paper API stand-in.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {
    /**
     * The contextual flag is ignored.
     */
    protected MapRenderer(boolean contextual) {}

    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
