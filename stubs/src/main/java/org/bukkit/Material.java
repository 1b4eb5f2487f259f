// Paper API stand-in.
package org.bukkit;

import java.util.Locale;

// A small part of the real list; the flags say block (b), edible (f) and unstackable (u).
public enum Material {
    AIR("b"), STONE("b"), DIRT("b"), COBBLESTONE("b"), OAK_LOG("b"), OAK_PLANKS("b"), GLASS("b"), SAND("b"),
    DIAMOND_BLOCK("b"), EMERALD_BLOCK("b"), DIAMOND_ORE("b"), CHEST("b"), SUNFLOWER("b"),
    BEDROCK("b"), BARRIER("b"), COMMAND_BLOCK("b"), SPAWNER("b"), STRUCTURE_BLOCK("b"), END_PORTAL_FRAME("b"),
    REDSTONE(""), REPEATER(""), COMPARATOR(""), PISTON("b"), LEVER("b"), HOPPER("b"), OBSERVER("b"),
    EMERALD(""), DIAMOND(""), IRON_INGOT(""), GOLD_INGOT(""), COAL(""), STICK(""), PAPER(""), BOOK(""),
    MAP(""), FILLED_MAP(""), COMPASS(""), CLOCK(""), LIME_DYE(""), GRAY_DYE(""), RED_DYE(""), ARROW(""),
    NAME_TAG(""), DEBUG_STICK("u"), ZOMBIE_SPAWN_EGG(""),
    BREAD("f"), APPLE("f"), BEEF("f"), COOKED_BEEF("f"), GOLDEN_APPLE("f"), CARROT("f"),
    DIAMOND_SWORD("u"), IRON_SWORD("u"), BOW("u"), SHIELD("u"), DIAMOND_HELMET("u"), DIAMOND_CHESTPLATE("u"),
    DIAMOND_LEGGINGS("u"), DIAMOND_BOOTS("u"), DIAMOND_PICKAXE("u"), IRON_PICKAXE("u"), DIAMOND_AXE("u"),
    DIAMOND_SHOVEL("u"), DIAMOND_HOE("u"), SHEARS("u");

    private final String flags;

    Material(String flags) { this.flags = flags; }

    public boolean isItem() { return this != AIR; }
    public boolean isBlock() { return flags.contains("b"); }
    public boolean isEdible() { return flags.contains("f"); }
    public int getMaxStackSize() { return flags.contains("u") ? 1 : 64; }

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
