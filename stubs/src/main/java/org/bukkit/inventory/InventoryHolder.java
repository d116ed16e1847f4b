// Stand-in for Bukkit 1.8's InventoryHolder: whoever an inventory belongs to.
package org.bukkit.inventory;

public interface InventoryHolder {
}
