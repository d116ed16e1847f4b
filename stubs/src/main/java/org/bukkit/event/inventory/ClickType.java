// Stand-in for Bukkit 1.8's ClickType: the click the stand-in makes.
package org.bukkit.event.inventory;

public enum ClickType {
    /**
     * Bukkit has more clicks, such as RIGHT and SHIFT_LEFT.
     */
    LEFT
}
