package com.gartavik.framework.manager;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps a player's own inventory and armour aside, in memory, while the hub or a match lends them
 * other items.
 */
public class InventoryManager {

  /**
   * Index 0 holds the contents and index 1 the armour, which is the order restoreInventory reads
   * them in.
   */
  private static HashMap<UUID, ItemStack[][]> inventories = new HashMap<UUID, ItemStack[][]>();

  /**
   * Keeps copies of the contents and armour, then empties both.
   */
  public static void saveInventory(Player player) {
    // A second save before a restore replaces the first copies with whatever the player holds now,
    // and the first copies are lost.
    inventories.put(player.getUniqueId(), new ItemStack[][] {copy(player.getInventory().getContents()),
        copy(player.getInventory().getArmorContents())});
    player.getInventory().clear();
    player.getInventory().setArmorContents(null);
  }

  /**
   * Gives the kept items back and forgets them; without kept items nothing changes.
   */
  public static void restoreInventory(Player player) {
    ItemStack[][] saved = inventories.remove(player.getUniqueId());
    if (saved == null) return;
    player.getInventory().setContents(saved[0]);
    player.getInventory().setArmorContents(saved[1]);
  }

  public static boolean containsInventory(Player player) {
    return inventories.containsKey(player.getUniqueId());
  }

  private static ItemStack[] copy(ItemStack[] items) {
    ItemStack[] copy = new ItemStack[items.length];
    for (int i = 0; i < items.length; i++) {
      // Empty slots stay null, as in the arrays the inventory handed over.
      if (items[i] != null) copy[i] = items[i].clone();
    }
    return copy;
  }

}
