// Paper API stand-in.
package org.bukkit;

// A part of the real list; the flags say block (b), edible (f) and unstackable (u).
public enum Material {
    AIR("b"), STONE("b"), DIRT("b"), OAK_LOG("b"), DIAMOND_BLOCK("b"), DIAMOND_ORE("b"), SUNFLOWER("b"), BEDROCK("b"), BARRIER("b"),
    COMMAND_BLOCK("b"), REDSTONE(""), PISTON("b"), EMERALD(""), DIAMOND(""), IRON_INGOT(""), GOLD_INGOT(""), STICK(""), PAPER(""),
    FILLED_MAP(""), COMPASS(""), CLOCK(""), LIME_DYE(""), GRAY_DYE(""), RED_DYE(""), ZOMBIE_SPAWN_EGG(""), BREAD("f"), COOKED_BEEF("f"),
    DIAMOND_SWORD("u"), BOW("u"), SHIELD("u"), DIAMOND_HELMET("u"), DIAMOND_PICKAXE("u"), DIAMOND_AXE("u"), SHEARS("u");

    private final String flags;

    Material(String flags) { this.flags = flags; }

    public boolean isItem() { return this != AIR; }
    public boolean isBlock() { return flags.contains("b"); }
    public boolean isEdible() { return flags.contains("f"); }
    public int getMaxStackSize() { return flags.contains("u") ? 1 : 64; }

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase().replace("MINECRAFT:", "").replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
