// Paper API stand-in.
package org.bukkit.inventory;

import java.io.*;
import java.util.*;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.inventory.meta.*;

// The bytes keep type, amount, name, lore (as plain text) and persistent data.
@SuppressWarnings("unchecked")
public final class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public boolean hasItemMeta() { return meta != null; }
    public ItemMeta getItemMeta() { return meta != null ? meta.clone() : type == Material.FILLED_MAP ? new MapMeta() : new ItemMeta(); }
    public boolean isSimilar(ItemStack other) { return other != null && Arrays.equals(serialize(1), other.serialize(1)); }
    public byte[] serializeAsBytes() { return serialize(amount); }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    @Override public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount);
        c.setItemMeta(meta);
        return c;
    }

    private byte[] serialize(int count) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new Object[]{type, count, meta == null ? null : new Object[]{plain(meta.displayName()),
                    meta.lore() == null ? null : new ArrayList<>(meta.lore().stream().map(ItemStack::plain).toList()), meta.getPersistentDataContainer().values}});
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            Object[] o = (Object[]) in.readObject();
            ItemStack item = new ItemStack((Material) o[0], (Integer) o[1]);
            if (o[2] instanceof Object[] m) {
                item.meta = item.getItemMeta();
                item.meta.displayName(m[0] == null ? null : Component.text((String) m[0]));
                item.meta.lore(m[1] == null ? null : ((List<String>) m[1]).stream().map(Component::text).toList());
                item.meta.getPersistentDataContainer().values.putAll((Map<String, Object>) m[2]);
            }
            return item;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String plain(Component c) { return c == null ? null : PlainTextComponentSerializer.plainText().serialize(c); }
}
