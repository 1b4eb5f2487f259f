// Paper API stand-in.
package org.bukkit.inventory.meta;

import java.io.Serializable;
import java.util.*;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.persistence.PersistentDataContainer;

// Name and lore are kept as plain text.
public class ItemMeta implements Cloneable, Serializable {
    private String displayName;
    private ArrayList<String> lore;
    private PersistentDataContainer data = new PersistentDataContainer();

    public Component displayName() { return displayName == null ? null : Component.text(displayName); }
    public void displayName(Component name) { displayName = PlainTextComponentSerializer.plainText().serialize(name); }
    public List<Component> lore() { return lore == null ? null : lore.stream().<Component>map(Component::text).toList(); }
    public void lore(List<? extends Component> lines) { lore = new ArrayList<>(lines.stream().map(PlainTextComponentSerializer.plainText()::serialize).toList()); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    @Override public ItemMeta clone() {
        try {
            // This is a shallow copy, so the clone shares its lore list and data container with
            // the original. Paper's meta copies are independent.
            return (ItemMeta) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
