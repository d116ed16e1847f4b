/*
 * Builds the two levels of the railgun customizer GUI for one player. The first is a one-row main
 * menu that shows the equipped case, sight, barrel and trigger next to four buttons. The second is
 * a menu for each category, laid out from the "<id>_rows" lists in gui.yml. Each button calls
 * openMenu with its category id, and the back slot or a successful equip calls openMainMenu again,
 * so control moves back and forth through the handlers' click methods. Only the player's UUID is
 * kept between calls, and the player and their Gamer are looked up from it whenever needed.
 */
package com.gartavik.quake.shop;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.enums.MessageConst;
import com.gartavik.framework.manager.DataManager;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.model.Commodity;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.util.InventoryMenu;
import com.gartavik.framework.util.Utils;
import com.gartavik.quake.manager.CommoditiesManager;
import com.gartavik.quake.model.attachment.Barrel;
import com.gartavik.quake.model.attachment.Case;
import com.gartavik.quake.model.attachment.Sight;
import com.gartavik.quake.model.attachment.Trigger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class QuakeCustomizer {
    /**
     * Stored instead of the Player object; getPlayer resolves it on every use.
     */
    private UUID uuid;

    public QuakeCustomizer(Player player) {
        this.uuid = player.getUniqueId();

        // The main menu opens as soon as the customizer is constructed, so creating one is enough
        // to show it.
        openMainMenu();
    }

    /**
     * Reads the four equipped commodity ids from the player's data under the "railgun.*" keys,
     * falling back to ids 1, 2, 3 and 4 when nothing is stored. Each is cast to its attachment
     * type, so the id found under a key must belong to a commodity of that type. Slot 0 shows the
     * current railgun and slots 1 to 4 open the category menus.
     */
    public void openMainMenu() {
        InventoryMenu menu = new InventoryMenu(getPlayer(), "&lCUSTOMIZER", 1, new InventoryMenu.InventoryMenuHandler() {
            @Override
            public void edit(Player player, Inventory inventory) {}

            @Override
            public boolean click(Player player, Inventory inventory, int slot, ItemStack itemStack) {
                // These slot numbers must match the setItem calls below: 1 case, 2 sight, 3
                // barrel, 4 trigger. Slot 0 is the status display and does nothing.
                switch (slot) {
                    case 0: return false;
                    case 1:
                        openMenu("case");
                        return false;
                    case 2:
                        openMenu("sight");
                        return false;
                    case 3:
                        openMenu("barrel");
                        return false;
                    case 4:
                        openMenu("trigger");
                        return false;
                }

                return false;
            }
        });

        // Cases
        Case casey = (Case) CommoditiesManager.getCommodity(Integer.valueOf(DataManager.get(getGamer(), "railgun.cases", "1")));
        // Sights
        Sight sight = (Sight) CommoditiesManager.getCommodity(Integer.valueOf(DataManager.get(getGamer(), "railgun.sights", "2")));
        // Barrels
        Barrel barrel = (Barrel) CommoditiesManager.getCommodity(Integer.valueOf(DataManager.get(getGamer(), "railgun.barrels", "3")));
        // Triggers
        Trigger trigger = (Trigger) CommoditiesManager.getCommodity(Integer.valueOf(DataManager.get(getGamer(), "railgun.triggers", "4")));

        // Show off the current railgun
        ItemStack railgun = new ItemStack(casey.getItemStack().clone());
        // The displayed item is a clone of the case's item stack, so renaming it and replacing its
        // lore leaves the case's own stack as it was.
        ItemMeta meta = railgun.getItemMeta();

        meta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Current status");
        // The reload time is the trigger's speed divided by 20, so a speed of 15 shows as "0.75s".
        meta.setLore(new ArrayList<String>(Arrays.asList(
                ChatColor.translateAlternateColorCodes('&', "&lCase: &r" + casey.getName()),
                ChatColor.translateAlternateColorCodes('&', "&lSight: &r" + sight.getName()),
                ChatColor.translateAlternateColorCodes('&', "&lBarrel: &r" + barrel.getName()),
                ChatColor.translateAlternateColorCodes('&', "&lTrigger: &r" + trigger.getName()),
                ChatColor.translateAlternateColorCodes('&', "&lReload time: &r" +
                        trigger.getSpeed() / 20.0F + "s")
        )));

        railgun.setItemMeta(meta);

        menu.setItem(0, railgun);

        menu.setItem(1, Utils.getItemStack(
                Material.WORKBENCH,
                (short) -1,
                null,
                "&eCustomize case",
                "&7Looks much cooler when having a shining case!"
        ));

        menu.setItem(2, Utils.getItemStack(
                Material.WORKBENCH,
                (short) -1,
                null,
                "&eCustomize sight",
                "&7Different sights, different colors!"
        ));

        menu.setItem(3, Utils.getItemStack(
                Material.WORKBENCH,
                (short) -1,
                null,
                "&eCustomize barrel",
                "&7Barrels control the shape of railgun's fireworks!"
        ));

        menu.setItem(4, Utils.getItemStack(
                Material.WORKBENCH,
                (short) -1,
                null,
                "&eCustomize trigger",
                "&7Equip a better trigger to reload even faster!"
        ));

        menu.open();
    }

    /**
     * Opens the menu for one category id ("case", "sight", "barrel" or "trigger" when called from
     * the main menu). Its layout is the "<id>_rows" list in gui.yml, one comma-separated string of
     * commodity ids per 9-slot row. Items the player has not bought are hidden and the equipped
     * one is marked. Clicking an unequipped item equips it and returns to the main menu.
     */
    public void openMenu(String id) {
        // Will be used later
        int slot = 0;
        // Maps inventory slot to commodity; it is final so the anonymous handler can read it in
        // edit and click.
        final HashMap<Integer, Commodity> slots = new HashMap<Integer, Commodity>();
        // gui.yml is loaded again on every call, so changes to it show up the next time a menu is
        // opened.
        File file = new File(Plugin.INSTANCE.getDataFolder(), "gui.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(file);

        try {
            // Row i, column j becomes slot i * 9 + j, so the entry at row 1, column 4 lands in
            // slot 13.
            for (int i = 0; i < config.getStringList(id + "_rows").size(); i ++) {
                for (int j = 0; j < 9; j ++) {
                    // "x" marks the back button and ends the row
                    if (config.getStringList(id + "_rows").get(i).split(",")[j].equalsIgnoreCase("x")) {
                        // The break ends only the current row, and later rows are still read. If
                        // several rows contain "x" the last one found wins; if none does, slot
                        // keeps 0.
                        slot = i * 9 + j;
                        break;
                    }

                    // A row with fewer than nine entries and no "x" throws
                    // ArrayIndexOutOfBoundsException, and a non-numeric entry throws
                    // NumberFormatException. Both land in the catch below.
                    slots.put(i * 9 + j, CommoditiesManager.getCommodity(Integer.valueOf(config.getStringList(id + "_rows").get(i).split(",")[j])));
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Ops and other players get different chat messages, while the details go to the
            // console below.
            getPlayer().sendMessage(!getPlayer().isOp() ? MessageConst.INTERNAL_ERROR : MessageConst.INTERNAL_ERROR_OP);
            Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error occurred when reading " + id + "_rows setting in gui.yml! Anything missing?");

            // No menu is opened when the layout cannot be read.
            return;
        }

        // Copied into a final local so the handler can use it.
        final int backSlot = slot;

        // The menu has one inventory row per configured row.
        InventoryMenu menu = new InventoryMenu(getPlayer(), "&lCUSTOMIZE " + id.toUpperCase(), config.getStringList(id + "_rows").size(), new InventoryMenu.InventoryMenuHandler() {
            @Override
            public void edit(Player player, Inventory inventory) {
                // Hide items that were not bought and mark the equipped one
                for (int i = 0; i < inventory.getSize(); i ++) {
                    ItemStack itemStack = inventory.getItem(i);

                    if (itemStack == null) {
                        continue;
                    }

                    Commodity commodity = slots.get(i);

                    if (commodity == null) {
                        continue;
                    }

                    // Unbought commodities are removed from view, so only owned items remain
                    // clickable.
                    if (!CommoditiesManager.hasPlayerBought(player.getUniqueId(), commodity)) {
                        inventory.setItem(i, null);

                        continue;
                    }

                    ItemMeta meta = itemStack.getItemMeta();
                    List<String> lore = meta.getLore();

                    // The marker is appended after the item's existing lore.
                    if (CommoditiesManager.hasPlayerChosen(player, commodity)) {
                        lore.add("" + ChatColor.GREEN + ChatColor.BOLD + ChatColor.ITALIC + "EQUIPPED");
                    }

                    meta.setLore(lore);
                    itemStack.setItemMeta(meta);
                }

                // The back arrow is placed after the loop, so it replaces whatever is at backSlot.
                inventory.setItem(backSlot, Utils.getItemStack(Material.ARROW, (short) -1, null, "&7Back"));
            }

            @Override
            public boolean click(Player player, Inventory inventory, int slot, ItemStack itemStack) {
                // Checked first, so the back arrow always returns to the main menu.
                if (slot == backSlot) {
                    openMainMenu();

                    return false;
                }

                // Empty slots and slot 17 are ignored.
                if (itemStack == null || slot == 17) {
                    return false;
                }

                Commodity commodity = slots.get(slot);

                // Clicking the item that is already equipped does nothing and keeps this menu
                // open.
                if (!CommoditiesManager.hasPlayerChosen(player, commodity)) {
                    // Equip the clicked item
                    CommoditiesManager.setPlayerChosen(player, commodity);
                    // Reopening the main menu rebuilds the status item with the new choice.
                    openMainMenu();
                }

                return false;
            }
        });

        // Slots whose commodity is null get no item.
        for (Integer s : slots.keySet()) {
            if (slots.get(s) == null)
                continue;

            menu.setItem(s, slots.get(s).getItemStack());
        }

        menu.open();
    }

    public Gamer getGamer() {
        return InfoManager.getGamer(getPlayer());
    }

    /**
     * Bukkit.getPlayer returns null when no online player has this UUID, and the other methods use
     * the result directly.
     */
    public Player getPlayer() {
        return Bukkit.getPlayer(uuid);
    }
}
