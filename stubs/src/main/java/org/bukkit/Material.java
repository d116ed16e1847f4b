// Stand-in for Bukkit 1.8's Material: the blocks and items the plug-in and its data name.
package org.bukkit;

public enum Material {
    AIR(false),
    STONE(true),
    TNT(true),
    WORKBENCH(true),
    SIGN_POST(false),
    WOOD_HOE(false),
    STONE_HOE(false),
    IRON_HOE(false),
    GOLD_HOE(false),
    DIAMOND_HOE(false),
    LEATHER_HELMET(false),
    LEATHER_CHESTPLATE(false),
    LEATHER_LEGGINGS(false),
    LEATHER_BOOTS(false),
    GOLD_BOOTS(false),
    DIAMOND_BOOTS(false),
    ARROW(false),
    BONE(false),
    BLAZE_ROD(false),
    EMERALD(false),
    ENDER_PEARL(false),
    EXP_BOTTLE(false),
    FIREWORK_CHARGE(false),
    GHAST_TEAR(false),
    GLOWSTONE_DUST(false),
    LEVER(false),
    MONSTER_EGG(false),
    NAME_TAG(false),
    NETHER_STAR(false),
    POTION(false),
    RECORD_8(false),
    REDSTONE(false),
    SKULL_ITEM(false),
    TRIPWIRE_HOOK(false),
    WRITTEN_BOOK(false);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    /** AIR is 0 and every other material above it, as Bukkit's ids are. */
    public int getId() {
        // The ordinal: TNT gives 2 here, where Bukkit's id is 46.
        return ordinal();
    }
}
