/*
 * Opens the token shop for one player. The "shop_rows" list in gui.yml is parsed into a
 * slot-to-commodity map, and the commodities' items are placed in a six-row menu. The handler's
 * edit adds each item's status or price to its lore and shows the player's token balance at the
 * slot marked "x". A click runs the same checks as the lore, in the same order: owned,
 * purchasable, permission, then affordable. When all of them pass, it deducts the cost, saves the
 * player's data and records ownership.
 */
package com.gartavik.quake.shop;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.enums.MessageConst;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.model.Commodity;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.server.Server;
import com.gartavik.framework.server.Type;
import com.gartavik.framework.util.InventoryMenu;
import com.gartavik.framework.util.Message;
import com.gartavik.framework.util.Utils;
import com.gartavik.quake.manager.CommoditiesManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class QuakeShop {
    /**
     * Slot-to-commodity map filled by the constructor and read by the handler. The constructor
     * does all the work, so each QuakeShop serves a single opening.
     */
    private HashMap<Integer, Commodity> slots;

    public QuakeShop(Player player) {
        slots = new HashMap<Integer, Commodity>();

        final int emeraldSlot;

        int slot = 0;
        File file = new File(Plugin.INSTANCE.getDataFolder(), "gui.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);
        String id = "shop";

        // Uses the same row format as the customizer menus: each entry goes to slot i * 9 + j, and
        // "x" ends its row.
        try {
            for (int i = 0; i < config.getStringList(id + "_rows").size(); i ++) {
                for (int j = 0; j < 9; j ++) {
                    // "x" marks the balance slot and ends the row
                    if (config.getStringList(id + "_rows").get(i).split(",")[j].equalsIgnoreCase("x")) {
                        // If several rows contain "x" the last one wins; with none, the balance is
                        // shown at slot 0.
                        slot = i * 9 + j;
                        break;
                    }

                    slots.put(i * 9 + j, CommoditiesManager.getCommodity(Integer.valueOf(config.getStringList(id + "_rows").get(i).split(",")[j])));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            player.sendMessage(!player.isOp() ? MessageConst.INTERNAL_ERROR : MessageConst.INTERNAL_ERROR_OP);
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error occurred when reading " + id + "_rows setting in gui.yml! Anything missing?");

            // On an unreadable layout the player gets the error message and no shop opens.
            return;
        }

        emeraldSlot = slot;

        // The size is fixed at six rows, however many rows shop_rows has.
        InventoryMenu menu = new InventoryMenu(player, "&lSHOP", 6, new InventoryMenu.InventoryMenuHandler() {
            @Override
            public void edit(Player player, Inventory inventory) {
                // Add prices
                for (int i = 0; i < inventory.getSize(); i ++) {
                    ItemStack itemStack = inventory.getItem(i);

                    if (itemStack == null) {
                        continue;
                    }

                    Commodity commodity = slots.get(i);

                    if (commodity == null) {
                        continue;
                    }

                    ItemMeta meta = itemStack.getItemMeta();
                    List<String> lore = meta.getLore();

                    // A blank line separates the item's own lore from the status lines.
                    lore.add("");

                    // The checks run in a fixed order, so an owned item shows OWNED even when it
                    // is not purchasable or the player lacks its permission.
                    if (CommoditiesManager.hasPlayerBought(player.getUniqueId(), commodity)) {
                        lore.add("" + ChatColor.RED + ChatColor.BOLD + ChatColor.ITALIC + "OWNED");
                    }
                    else if (!commodity.isPurchasable()) {
                        lore.add("" + ChatColor.GRAY + ChatColor.BOLD + ChatColor.ITALIC + "NOT PURCHASABLE");
                        lore.add(Server.getMessage("not_purchasable"));
                    }
                    else if (commodity.getPermission() != null && !player.hasPermission(commodity.getPermission())) {
                        lore.add("" + ChatColor.GRAY + ChatColor.BOLD + ChatColor.ITALIC + "NOT PURCHASABLE");
                        // The message key is built from the permission string, so each permission
                        // needs its own "not_purchasable_<permission>" message, and click needs a
                        // matching "_details" one.
                        lore.add(Server.getMessage("not_purchasable_" + commodity.getPermission()));
                    }
                    else {
                        lore.add("" + ChatColor.GOLD + ChatColor.ITALIC + "$" + commodity.getCost());
                    }

                    meta.setLore(lore);
                    itemStack.setItemMeta(meta);
                }

                // The balance item is set after the loop, so it replaces any commodity item at
                // emeraldSlot.
                inventory.setItem(emeraldSlot, Utils.getItemStack(Material.EMERALD, (short) -1, null, "&6$" + InfoManager.getGamer(player).getTokens(), ChatColor.GRAY + "Earn more by matching with others!"));
                if (Server.of(Type.CLOUDESCAPE)) {
                }
            }

            @Override
            public boolean click(Player player, Inventory inventory, int slot, ItemStack itemStack) {
                if (itemStack == null)
                    return false;

                Commodity commodity = slots.get(slot);

                if (commodity == null)
                    return false;

                // Clicking an item the player already owns does nothing.
                if (CommoditiesManager.hasPlayerBought(player.getUniqueId(), commodity))
                    return false;

                if (!commodity.isPurchasable()) {
                    player.sendMessage(Server.getMessage("not_purchasable_details"));
                    return true;
                }

                if (commodity.getPermission() != null && !player.hasPermission(commodity.getPermission())) {
                    player.sendMessage(Server.getMessage("not_purchasable_" + commodity.getPermission() + "_details"));
                    return true;
                }

                Gamer gamer = InfoManager.getGamer(player);

                // An equal balance is enough, since only a higher cost is refused: with 100
                // tokens, an item costing 100 is bought and leaves 0. The tokens are deducted and
                // saved before ownership is recorded.
                if (commodity.getCost() > gamer.getTokens()) {
                    gamer.sendMessage(Message.ERROR.formatMessage("You cannot afford this item yet!"));
                }
                else {
                    // Reduce the cost
                    gamer.setTokens(gamer.getTokens() - commodity.getCost());
                    // Save data
                    gamer.saveData();
                    // Set ownership
                    CommoditiesManager.setPlayerBought(player.getUniqueId(), commodity, true);
                    gamer.sendMessage(Message.PERSONAL.formatMessage("Successfully spent $" + commodity.getCost() + "&r to purchase item " + commodity.getName() + "&r!"));
                }

                return true;
            }
        });

        for (Integer s : slots.keySet()) {
            if (slots.get(s) == null)
                continue;

            menu.setItem(s, slots.get(s).getItemStack());
        }

        menu.open();
    }
}
