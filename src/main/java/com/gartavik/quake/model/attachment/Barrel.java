/*
 * Sellable attachment that adds a firework effect type to the usual Commodity fields; the type is
 * fixed at construction and read back through a getter.
 */
package com.gartavik.quake.model.attachment;

import com.gartavik.framework.model.Commodity;

import java.util.List;

import org.bukkit.FireworkEffect;
import org.bukkit.inventory.ItemStack;

public class Barrel extends Commodity {

    /**
     * No setter exists, so this keeps the value given to the constructor.
     */
    private FireworkEffect.Type type;

    public Barrel(int id, int cost, String name, List<String> info, ItemStack itemStack, FireworkEffect.Type type) {
        super(id, cost, name, info, itemStack);
        this.type = type;
    }

    public FireworkEffect.Type getType() {
        return type;
    }

}
