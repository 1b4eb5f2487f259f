// Paper API stand-in.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, int size) { this.holder = holder; slots = new ItemStack[size]; }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return slots.length; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    public ItemStack[] getContents() { return slots.clone(); }

    // Tops up like stacks, then fills empty slots; returns by argument index what did not fit.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            for (int s = 0; s < 2 * slots.length && item.getAmount() > 0; s++) {
                ItemStack at = slots[s % slots.length];
                if (s < slots.length ? !item.isSimilar(at) : at != null) continue;
                if (at == null) (at = slots[s - slots.length] = item.clone()).setAmount(0);
                int n = Math.min(item.getType().getMaxStackSize() - at.getAmount(), item.getAmount());
                at.setAmount(at.getAmount() + n);
                item.setAmount(item.getAmount() - n);
            }
            if (item.getAmount() > 0) left.put(i, item);
        }
        return left;
    }
}
