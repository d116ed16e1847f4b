// Stand-in for Bukkit 1.8's ItemStack: material, amount, durability, enchantments and a meta that is
// copied on the way in and out.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;
    private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type) {
        this(type, 1, (short) 0);
    }

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
        this.amount = amount;
        this.durability = durability;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        setItemMeta(stack.meta);
        enchantments.putAll(stack.enchantments);
    }

    public Material getType() {
        return type;
    }

    @Deprecated
    public int getTypeId() {
        return type.getId();
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public ItemMeta getItemMeta() {
        return meta != null ? meta.clone() : ItemMeta.of(type);
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        // Always true for any meta, while Bukkit returns false when the meta does not fit the
        // material.
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return new LinkedHashMap<>(enchantments);
    }

    public void addEnchantments(Map<Enchantment, Integer> enchantments) {
        // Every level is stored unchecked, while Bukkit throws for an out-of-range level or an
        // enchantment the item cannot take.
        this.enchantments.putAll(enchantments);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(this);
    }
}
