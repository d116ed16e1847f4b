/*
 * Shows a four-row killstreak picker. Column 0 holds the 3, 5, 10 and 15 kill headers, and the
 * slots to their right hold the rewards that can be equipped for that streak. Each choice is
 * stored under the "streak3", "streak5", "streak10" or "streak15" key as the inventory slot number
 * of the chosen item. The first reward of each row (slots 1, 10, 19 and 28) is the default. The
 * handler's edit marks VIP-only and equipped items in their lore, and click stores a new choice
 * and moves the two-line EQUIPPED marker from the old item to the new one in place.
 */
package com.gartavik.quake.shop;

import com.gartavik.framework.manager.DataManager;
import com.gartavik.framework.server.Server;
import com.gartavik.framework.util.InventoryMenu;
import com.gartavik.framework.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StreakEditor {
    /**
     * Fixed layout built in the constructor, mapping slot number to displayed item.
     */
    private HashMap<Integer, ItemStack> slots;
    /**
     * Slots whose rewards need the "quake.vip" permission.
     */
    private List<Integer> vipItems;

    public StreakEditor(Player player) {
        slots = new HashMap<Integer, ItemStack>();
        vipItems = new ArrayList<Integer>(Arrays.asList(4, 13, 21, 22, 30));

        ItemStack streak3 = Utils.getItemStack(Material.NETHER_STAR, (short) 0, null, "&f&l3 KILLS", "&7Select a killstreak at the right side!");
        // The stack size shows the kill count on the header icon, for example 10 in the 10 kills
        // row.
        streak3.setAmount(3);

        ItemStack streak5 = Utils.getItemStack(Material.NETHER_STAR, (short) 0, null, "&f&l5 KILLS", "&7Select a killstreak at the right side!");
        streak5.setAmount(5);

        ItemStack streak10 = Utils.getItemStack(Material.NETHER_STAR, (short) 0, null, "&f&l10 KILLS", "&7Select a killstreak at the right side!");
        streak10.setAmount(10);

        ItemStack streak15 = Utils.getItemStack(Material.NETHER_STAR, (short) 0, null, "&f&l15 KILLS", "&7Select a killstreak at the right side!");
        streak15.setAmount(15);

        // Headers sit in column 0 of each row: slots 0, 9, 18 and 27.
        slots.put(0, streak3);
        slots.put(9, streak5);
        slots.put(18, streak10);
        slots.put(27, streak15);

        // Each row's rewards follow its header. These slot numbers are what gets stored as the
        // player's choice, so moving an item changes the meaning of saved data.
        slots.put(1, Utils.getItemStack(Material.STONE_HOE, (short) 0, null, "&b&lFAST HAND I", "&7Increase your railgun's reload speed to &e.4s&7 for &b15&7 seconds!"));
        slots.put(2, Utils.getItemStack(Material.GOLD_BOOTS, (short) 0, null, "&b&lRUNNER", "&7Get &eSpeed III&7 for &b30&7 seconds!"));
        slots.put(3, Utils.getItemStack(Material.POTION, (short) 0, null, "&b&lSTEALTH SHOOTER I", "&7Become &einvisible&7 for &b10&7 seconds!"));
        slots.put(4, Utils.getItemStack(Material.SKULL_ITEM, (short) 3, null, "&6&lSUPERMAN I", "&7Become &einvincible&7 for &b10&7 seconds!"));
        slots.put(10, Utils.getItemStack(Material.IRON_HOE, (short) 0, null, "&b&lFAST HAND II", "&7Increase your railgun's reload speed to &e.35s&7 for &b20&7 seconds!"));
        slots.put(11, Utils.getItemStack(Material.DIAMOND_BOOTS, (short) 0, null, "&b&lJUMPY RUNNER", "&7Get &eSpeed IV&7 and &eJump II&7 for &b60&7 seconds!"));
        slots.put(12, Utils.getItemStack(Material.POTION, (short) 0, null, "&b&lSTEALTH SHOOTER II", "&7Become &einvisible&7 for &b15&7 seconds!"));
        slots.put(13, Utils.getItemStack(Material.SKULL_ITEM, (short) 3, null, "&6&lSUPERMAN II", "&7Become &einvincible&7 for &b15&7 seconds!"));
        slots.put(19, Utils.getItemStack(Material.GOLD_HOE, (short) 0, null, "&b&lFAST HAND III", "&7Increase your railgun's reload speed to &e.3s&7 for &b30&7 seconds!"));
        slots.put(20, Utils.getItemStack(Material.POTION, (short) 0, null, "&b&lHYPNOSIS", "&7Give other players &eSlowness I&7 for &b60&7 seconds!"));
        slots.put(21, Utils.getItemStack(Material.RECORD_8, (short) 0, null, "&6&lMINENGINEER", "&7Get eight 3*3 &elandmines&7!"));
        slots.put(22, Utils.getItemStack(Material.ENDER_PEARL, (short) 0, null, "&6&lNAUSEA FIELD", "&7Give players within a 30 radius &eNausea&7 for &b45&7 seconds!"));
        slots.put(28, Utils.getItemStack(Material.DIAMOND_HOE, (short) 0, null, "&b&lFAST HAND IV", "&7Increase your railgun's reload speed to &e.25s&7 for &b45&7 seconds!"));
        slots.put(29, Utils.getItemStack(Material.EXP_BOTTLE, (short) 0, null, "&b&lCHEMICAL STRIKE", "&7Give other players &eNausea&7 and &eBlindness&7 for &b60&7 seconds!"));
        slots.put(30, Utils.getItemStack(Material.TNT, (short) 0, null, "&6&lTACTICAL NUKE", "&7Call a &enuke bomb&7 and kill everyone except you."));

        InventoryMenu menu = new InventoryMenu(player, "&lKILLSTREAKS", 4, new InventoryMenu.InventoryMenuHandler() {
            @Override
            public void edit(Player player, Inventory inventory) {
                for (int i = 0; i < inventory.getSize(); i ++) {
                    ItemStack itemStack = inventory.getItem(i);

                    if (itemStack == null) {
                        continue;
                    }

                    ItemMeta meta = itemStack.getItemMeta();
                    List<String> lore = meta.getLore();

                    // Locked items get three extra lore lines before any EQUIPPED lines.
                    if (vipItems.contains(i) && !player.hasPermission("quake.vip")) {
                        lore.add("");
                        lore.add("" + ChatColor.GRAY + ChatColor.BOLD + ChatColor.ITALIC + "NOT USABLE");
                        lore.add(Server.getMessage("not_usable_killstreak"));
                    }

                    // Each key's default is the first reward slot of its row, so a player with
                    // nothing stored sees slots 1, 10, 19 and 28 as equipped.
                    if (Integer.valueOf(DataManager.get(player, "streak3", 1)) == i ||
                            Integer.valueOf(DataManager.get(player, "streak5", 10)) == i ||
                            Integer.valueOf(DataManager.get(player, "streak10", 19)) == i ||
                            Integer.valueOf(DataManager.get(player, "streak15", 28)) == i) {
                        // EQUIPPED is always added last, as a blank line followed by the marker.
                        // click relies on this when it removes the marker.
                        lore.add("");
                        lore.add("" + ChatColor.GREEN + ChatColor.BOLD + ChatColor.ITALIC + "EQUIPPED");
                    }

                    meta.setLore(lore);
                    itemStack.setItemMeta(meta);
                }
            }

            @Override
            public boolean click(Player player, Inventory inventory, int slot, ItemStack itemStack) {
                if (itemStack == null)
                    return false;

                // The VIP check runs before the range check, so a locked item always gets its
                // details message.
                if (vipItems.contains(slot) && !player.hasPermission("quake.vip")) {
                    player.sendMessage(Server.getMessage("not_usable_killstreak_details"));
                    return true;
                }

                // Rejects slots outside 1 to 30 and the header column.
                if (slot < 1 || slot > 30 || slot == 0 || slot == 9 || slot == 18 || slot == 27) {
                    return false;
                }

                // id==1 is the default value
                int previousID = 1;

                // The row of the clicked slot picks the key: slots 1-4 use streak3, 10-14 streak5,
                // 19-23 streak10 and 28-30 streak15. For example, clicking slot 12 reads streak5
                // (default 10) into previousID and stores 12.
                if (slot >= 1 && slot <= 4) {
                    previousID = Integer.valueOf(DataManager.get(player, "streak3", 1));
                    DataManager.set(player, "streak3", slot);
                }
                else if (slot >= 10 && slot <= 14) {
                    previousID = Integer.valueOf(DataManager.get(player, "streak5", 10));
                    DataManager.set(player, "streak5", slot);
                }
                else if (slot >= 19 && slot <= 23) {
                    previousID = Integer.valueOf(DataManager.get(player, "streak10", 19));
                    DataManager.set(player, "streak10", slot);
                }
                else if (slot >= 28 && slot <= 30) {
                    previousID = Integer.valueOf(DataManager.get(player, "streak15", 28));
                    DataManager.set(player, "streak15", slot);
                }

                // Remove the equipped marker from the previous item
                ItemStack previous = inventory.getItem(previousID);
                // Removes the last two lore lines of the previously equipped item, which are the
                // blank line and EQUIPPED added by edit.
                ItemMeta meta = previous.getItemMeta();
                List<String> lore = meta.getLore();
                // If the clicked item was already equipped, previousID equals slot, so the same
                // two lines are removed here and added back below, leaving its lore as before.
                lore.remove(lore.size() - 1);
                lore.remove(lore.size() - 1);

                meta.setLore(lore);
                previous.setItemMeta(meta);
                inventory.setItem(previousID, previous);

                // Mark the clicked item as equipped
                ItemStack now = inventory.getItem(slot);
                meta = now.getItemMeta();
                lore = meta.getLore();
                lore.add("");
                lore.add("" + ChatColor.GREEN + ChatColor.BOLD + ChatColor.ITALIC + "EQUIPPED");

                meta.setLore(lore);
                now.setItemMeta(meta);
                inventory.setItem(slot, now);

                // The menu stays open and is updated in place instead of being rebuilt.
                return false;
            }
        });

        for (Integer s : slots.keySet()) {
            if (slots.get(s) == null)
                continue;

            menu.setItem(s, slots.get(s));
        }

        menu.open();
    }
}
