// Paper API stand-in.
package org.bukkit;

// Flags: block (b), edible (f), unstackable (u).
public enum Material {
    /**
     * Only these constants exist here, unlike Paper's full list, so other names give null from
     * matchMaterial.
     */
    AIR("b"), DIAMOND_BLOCK("b"), SUNFLOWER("b"), BEDROCK("b"), BARRIER("b"), EMERALD(""), DIAMOND(""), GOLD_INGOT(""), PAPER(""),
    FILLED_MAP(""), COMPASS(""), CLOCK(""), LIME_DYE(""), GRAY_DYE(""), RED_DYE(""), BREAD("f"), DIAMOND_SWORD("u");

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
