// Paper API stand-in.
package org.bukkit.map;

import java.util.ArrayList;
import java.util.List;

public final class MapView {
    /**
     * Starts empty, without the default world renderer of Bukkit maps.
     */
    private final List<MapRenderer> renderers = new ArrayList<>();

    public List<MapRenderer> getRenderers() { return new ArrayList<>(renderers); }
    public void addRenderer(MapRenderer renderer) { renderers.add(renderer); }
    public boolean removeRenderer(MapRenderer renderer) { return renderers.remove(renderer); }
}
