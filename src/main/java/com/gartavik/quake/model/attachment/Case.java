/*
 * Sellable attachment whose only addition to Commodity is an optional enchantment, applied to its
 * item when the object is built.
 */
package com.gartavik.quake.model.attachment;

import com.gartavik.framework.model.Commodity;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class Case extends Commodity {


    public Case(int id, int cost, String name, List<String> info, ItemStack itemStack, boolean enchantment) {
        super(id, cost, name, info, itemStack);
        // Runs after super so the inherited item is already set; the unsafe variant permits level
        // 5 regardless of the enchantment's normal maximum.
        if (enchantment)
            this.itemStack.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 5);
    }

}
