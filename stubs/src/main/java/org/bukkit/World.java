// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.inventory.ItemStack;

public final class World {
    private final String name;
    private Difficulty difficulty = Difficulty.NORMAL;
    public final List<ItemStack> dropped = new ArrayList<>();

    public World(String name) { this.name = name; }
    public String getName() { return name; }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public void dropItemNaturally(Location location, ItemStack item) {
        dropped.add(item);
        System.out.println("(dropped " + item.getAmount() + " " + item.getType() + " at " + location.getX() + ", " + location.getZ() + ")");
    }
}
