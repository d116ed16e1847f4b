// Stand-in for Bukkit 1.8's InventoryCloseEvent: the inventory a player views is being closed, by
// the player, by a plug-in, or because another inventory is opened over it.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public class InventoryCloseEvent extends Event {
    private final Inventory inventory;

    public InventoryCloseEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
