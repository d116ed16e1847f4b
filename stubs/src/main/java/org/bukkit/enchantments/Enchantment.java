// Stand-in for Bukkit 1.8's Enchantment: the enchantment the plug-in names.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment ARROW_DAMAGE = new Enchantment("ARROW_DAMAGE");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
