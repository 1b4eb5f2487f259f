// Paper API stand-in.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public final class World {
    private Difficulty difficulty = Difficulty.NORMAL;

    public String getName() { return "world"; }
    @Override public String toString() { return getName(); }
    public Difficulty getDifficulty() { return difficulty; }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    /**
     * Only prints here; Paper spawns a dropped item entity and returns it.
     */
    public void dropItemNaturally(Location at, ItemStack item) { System.out.println("(dropped " + item.getAmount() + " " + item.getType() + ")"); }
}
