/*
 * Sellable attachment that pairs a Bukkit color with the Commodity data; the color is set once in
 * the constructor and exposed read-only.
 */
package com.gartavik.quake.model.attachment;

import com.gartavik.framework.model.Commodity;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.inventory.ItemStack;

public class Sight extends Commodity {

    private Color color;

    public Sight(int id, int cost, String name, List<String> info, ItemStack itemStack, Color color) {
        super(id, cost, name, info, itemStack);
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

}
