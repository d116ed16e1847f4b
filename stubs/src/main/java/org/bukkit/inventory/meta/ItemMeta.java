// Stand-in for Bukkit 1.8's ItemMeta: display name and lore; its lore is handed out as a copy.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;

    /** The kind of meta an item of this material carries. */
    public static ItemMeta of(Material type) {
        switch (type) {
            case WRITTEN_BOOK:
                return new BookMeta();
            case SKULL_ITEM:
                return new SkullMeta();
            case LEATHER_HELMET:
            case LEATHER_CHESTPLATE:
            case LEATHER_LEGGINGS:
            case LEATHER_BOOTS:
                return new LeatherArmorMeta();
            // Every other material, fireworks and potions included, gets a plain ItemMeta, while
            // Bukkit gives those their own meta kinds and gives air none.
            default:
                return new ItemMeta();
        }
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.setLore(lore);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
