/*
 * Sellable attachment holding an amount and a speed; every request for its item returns a fresh
 * copy whose stack size equals the amount.
 */
package com.gartavik.quake.model.attachment;

import com.gartavik.framework.model.Commodity;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class Trigger extends Commodity {

    private int amount;
    private int speed;

    public Trigger(int id, int cost, String name, List<String> info, ItemStack itemStack, int amount, int speed) {
        super(id, cost, name, info, itemStack);
        this.amount = amount;
        this.speed = speed;
    }

    @Override
    public ItemStack getItemStack() {
        // Copies the stored stack so that setting the amount never alters the inherited template,
        // and callers each receive an independent stack.
        ItemStack edited = new ItemStack(itemStack);
        edited.setAmount(amount);

        return edited;
    }

    public int getAmount() {
        return amount;
    }

    public int getSpeed() {
        return speed;
    }

}
