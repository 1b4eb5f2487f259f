// Stand-in for the Paper (Bukkit) API: only what the plug-in calls, with plain working behaviour.
package org.bukkit.inventory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.MapMeta;

// serializeAsBytes keeps type, amount, name, lore and persistent data (text as plain text).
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

    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return meta != null ? meta.clone() : type == Material.FILLED_MAP ? new MapMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Arrays.equals(serializeAsBytes(1), other.serializeAsBytes(1));
    }

    @Override public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount);
        c.setItemMeta(meta);
        return c;
    }

    public byte[] serializeAsBytes() { return serializeAsBytes(amount); }

    private byte[] serializeAsBytes(int count) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeUTF(type.name());
            out.writeInt(count);
            out.writeBoolean(meta != null);
            if (meta != null) {
                out.writeUTF(meta.displayName() == null ? "" : plain(meta.displayName()));
                List<Component> lore = meta.lore() == null ? List.of() : meta.lore();
                out.writeInt(lore.size());
                for (Component line : lore) out.writeUTF(plain(line));
                Map<String, Object> data = meta.getPersistentDataContainer().values;
                out.writeInt(data.size());
                for (Map.Entry<String, Object> e : data.entrySet()) {
                    out.writeUTF(e.getKey());
                    out.writeBoolean(e.getValue() instanceof Long);
                    out.writeUTF(e.getValue().toString());
                }
                out.writeInt(meta instanceof MapMeta m && m.getMapView() != null ? m.getMapView().getId() : -1);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static ItemStack deserializeBytes(byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            ItemStack item = new ItemStack(Material.valueOf(in.readUTF()), in.readInt());
            if (in.readBoolean()) {
                ItemMeta meta = item.getItemMeta();
                String name = in.readUTF();
                if (!name.isEmpty()) meta.displayName(Component.text(name));
                List<Component> lore = new ArrayList<>();
                for (int i = in.readInt(); i > 0; i--) lore.add(Component.text(in.readUTF()));
                meta.lore(lore);
                for (int i = in.readInt(); i > 0; i--) {
                    String key = in.readUTF();
                    boolean isLong = in.readBoolean();
                    String value = in.readUTF();
                    meta.getPersistentDataContainer().values.put(key, isLong ? (Object) Long.parseLong(value) : value);
                }
                item.setItemMeta(meta);
            }
            return item;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }
}
