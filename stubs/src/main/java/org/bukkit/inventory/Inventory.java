// Paper API stand-in.
package org.bukkit.inventory;

import java.util.*;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size) { this.holder = holder; slots = new ItemStack[size]; }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return slots.length; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    public ItemStack[] getContents() { return slots.clone(); }

    // Each stack takes the first empty slot (stacks are not merged); returns by argument index what did not fit.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int s = Arrays.asList(slots).indexOf(null);
            if (s < 0) left.put(i, items[i]);
            else slots[s] = items[i].clone();
        }
        return left;
    }
}
