// Stand-in for Bukkit 1.8's LeatherArmorMeta: the dye of a leather armour piece.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class LeatherArmorMeta extends ItemMeta {
    private Color color;

    public Color getColor() {
        // Null until set; Bukkit gives the default leather colour.
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
