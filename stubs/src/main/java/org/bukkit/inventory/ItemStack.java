// Paper API stand-in.
package org.bukkit.inventory;

import java.io.*;
import org.bukkit.Material;
import org.bukkit.inventory.meta.*;

public final class ItemStack implements Serializable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }
    public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean hasItemMeta() { return meta != null; }
    public ItemMeta getItemMeta() { return meta != null ? meta.clone() : type == Material.FILLED_MAP ? new MapMeta() : new ItemMeta(); }
    public boolean setItemMeta(ItemMeta meta) { return (this.meta = meta) == meta; }

    @Override public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount);
        // The copy shares this meta object, where Bukkit's clone copies the meta.
        c.meta = meta;
        return c;
    }

    /**
     * Uses Java object serialization, not Paper's item byte format.
     */
    public byte[] serializeAsBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(this);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return (ItemStack) in.readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
