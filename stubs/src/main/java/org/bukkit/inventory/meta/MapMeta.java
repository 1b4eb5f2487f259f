// Paper API stand-in.
package org.bukkit.inventory.meta;

import org.bukkit.map.MapView;

public final class MapMeta extends ItemMeta {
    /**
     * Transient, so a deserialized item has no view. Paper keeps the map id.
     */
    private transient MapView view;

    public MapView getMapView() { return view; }
    public void setMapView(MapView view) { this.view = view; }
}
