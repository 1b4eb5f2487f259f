// Paper API stand-in.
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

    // Tops up like stacks, then fills empty slots; returns by argument index what did not fit.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            for (int pass = 0; pass < 2; pass++) {
                for (int s = 0; s < slots.length && item.getAmount() > 0; s++) {
                    if (pass == 0 ? !item.isSimilar(slots[s]) : slots[s] != null) continue;
                    if (slots[s] == null) (slots[s] = item.clone()).setAmount(0);
                    int n = Math.min(item.getType().getMaxStackSize() - slots[s].getAmount(), item.getAmount());
                    slots[s].setAmount(slots[s].getAmount() + n);
                    item.setAmount(item.getAmount() - n);
                }
            }
            if (item.getAmount() > 0) left.put(i, item);
        }
        return left;
    }
}
