// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size) {
        this.holder = holder;
        this.slots = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return slots.length; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    public ItemStack[] getContents() { return slots.clone(); }

    // Fills matching stacks first, then empty slots; returns by argument index what did not fit.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            int max = item.getType().getMaxStackSize();
            for (int s = 0; s < slots.length && item.getAmount() > 0; s++) {
                ItemStack at = slots[s];
                if (at == null) {
                    slots[s] = item.clone();
                    slots[s].setAmount(Math.min(max, item.getAmount()));
                    item.setAmount(item.getAmount() - slots[s].getAmount());
                } else if (at.isSimilar(item) && at.getAmount() < max) {
                    int n = Math.min(max - at.getAmount(), item.getAmount());
                    at.setAmount(at.getAmount() + n);
                    item.setAmount(item.getAmount() - n);
                }
            }
            if (item.getAmount() > 0) left.put(i, item);
        }
        return left;
    }
}
