// Stand-in for Bukkit 1.8's HumanEntity: a named, permissioned entity with an inventory and an open
// inventory view.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;
    private boolean op;
    private final Set<String> permissions = new HashSet<>();

    public HumanEntity(String name, UUID uuid, Location location) {
        super(uuid, location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    /** An inventory open already is closed first. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    public void closeInventory() {
        if (openInventory == null) return;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(openInventory));
        openInventory = null;
    }

    /** The open container, or the player's own inventory when none is open. */
    public Inventory getViewedInventory() {
        return openInventory != null ? openInventory : inventory;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean hasPermission(String name) {
        // Op grants every node here; in Bukkit an op lacks nodes declared default false.
        return op || permissions.contains(name);
    }

    /** Grants a permission node, as a permissions plug-in would. */
    public void addPermission(String name) {
        permissions.add(name);
    }
}
