package com.gartavik.framework.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class Utils {

    /**
     * True when every location is set and lies in a loaded world.
     */
    public static boolean locationsValid(Location... locations) {
        for (Location location : locations) {
            // A location can still hold a world that has since been unloaded, so the world is also
            // looked up again by name.
            if (location == null || location.getWorld() == null || Bukkit.getWorld(location.getWorld().getName()) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * A data of -1 keeps the material's default; name and lore take '&' colour codes.
     */
    public static ItemStack getItemStack(Material material, short data, Map<Enchantment, Integer> enchantments, String name, String... lore) {
        ItemStack itemStack = new ItemStack(material);
        // Without this, the new stack keeps its default data value of 0.
        if (data >= 0) itemStack.setDurability(data);
        // addEnchantments throws IllegalArgumentException for an enchantment that cannot go on
        // this material.
        if (enchantments != null) itemStack.addEnchantments(enchantments);
        return getItemStack(itemStack, name, lore);
    }

    public static ItemStack getItemStack(ItemStack itemStack, String name, String... lore) {
        ItemMeta meta = itemStack.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        List<String> lines = new ArrayList<>();
        for (String line : lore) {
            lines.add(ChatColor.translateAlternateColorCodes('&', line));
        }
        // Replaces any existing lore. Passing no lore lines leaves the item with an empty lore.
        meta.setLore(lines);
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * A leather armour piece dyed in the colour, named when a name is given.
     */
    public static ItemStack getColoredArmor(Material material, Color color, String name) {
        ItemStack itemStack = new ItemStack(material);
        // A material without leather armour meta throws ClassCastException here.
        LeatherArmorMeta meta = (LeatherArmorMeta) itemStack.getItemMeta();
        meta.setColor(color);
        if (name != null) meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * Online players in the location's world within the radius of it.
     */
    public static Player[] getNearbyPlayers(Location location, double radius) {
        List<Player> players = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            // The world check comes first because Location.distance throws
            // IllegalArgumentException for locations in different worlds.
            if (player.getWorld() == location.getWorld() && player.getLocation().distance(location) <= radius) {
                players.add(player);
            }
        }
        return players.toArray(new Player[0]);
    }

    /**
     * The first method of that name the class has, or null.
     */
    public static Method getMethod(Class<?> clazz, String name) {
        for (Method method : clazz.getMethods()) {
            // With overloaded methods, the one returned depends on the order getMethods lists them
            // in, which is not fixed.
            if (method.getName().equals(name)) return method;
        }
        return null;
    }

    /**
     * A whole number from min to max, both included.
     */
    public static int getRandomInt(int min, int max) {
        // For example, getRandomInt(1, 6) gives 1 to 6. min greater than max throws
        // IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

}
