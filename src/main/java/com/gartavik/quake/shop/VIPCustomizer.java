/*
 * Builds and opens a menu where a player picks a pet and a leather armor color. The constructor
 * fills a slot-to-item map and creates an InventoryMenu whose click handler turns each clicked
 * slot into an action. It then copies the map into the menu and opens it. Slots 0 to 8 drive the
 * EchoPet API: remove the pet, give one of six pet types, or start renaming. Slots 9 to 17 either
 * strip the player's armor or dress them in a matching leather set, whose color is read back from
 * the clicked item.
 */
package com.gartavik.quake.shop;

import com.dsh105.echopet.api.EchoPetAPI;
import com.dsh105.echopet.compat.api.entity.PetType;
import com.gartavik.framework.manager.VariableManager;
import com.gartavik.framework.util.InventoryMenu;
import com.gartavik.framework.util.Message;
import com.gartavik.framework.util.Utils;

import java.util.HashMap;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class VIPCustomizer {

    /**
     * Keys are menu slot indexes. Slots 7, 16 and 17 get no entry, so they stay empty and clicks
     * on them are ignored by the null check in click.
     */
    private HashMap<Integer, ItemStack> slots = new HashMap<>();

    public VIPCustomizer(Player player) {
        // The first row, slots 0 to 8, holds the pet choices, and each key here must match its
        // case in the switch inside click, or a click would give the wrong pet.
        slots.put(0, Utils.getItemStack(Material.BLAZE_ROD, (short) 93, null, "&4&lNONE", "&7If you don't want a pet..."));
        slots.put(1, Utils.getItemStack(Material.MONSTER_EGG, (short) 93, null, "&f&lCHICKEN", "&7Choose this mob as your pet!"));
        slots.put(2, Utils.getItemStack(Material.MONSTER_EGG, (short) 90, null, "&c&lPIG", "&7Choose this mob as your pet!"));
        slots.put(3, Utils.getItemStack(Material.MONSTER_EGG, (short) 92, null, "&3&lCOW", "&7Choose this mob as your pet!"));
        slots.put(4, Utils.getItemStack(Material.MONSTER_EGG, (short) 95, null, "&8&lWOLF", "&7Choose this mob as your pet!"));
        slots.put(5, Utils.getItemStack(Material.MONSTER_EGG, (short) 98, null, "&e&lOCELOT", "&7Choose this mob as your pet!"));
        slots.put(6, Utils.getItemStack(Material.MONSTER_EGG, (short) 97, null, "&6&lSNOW GOLEM", "&7Choose this mob as your pet!"));
        slots.put(8, Utils.getItemStack(Material.NAME_TAG, (short) 0, null, "&b&lCHANGE NAME", "&7Change your pet's name!"));

        slots.put(9, Utils.getItemStack(Material.BLAZE_ROD, (short) 93, null, "&4&lNONE", "&7If you don't want an armor..."));
        // The second row holds the color choices. Click takes the color from this item's meta, so
        // these entries must stay leather armor built by getColoredArmor.
        slots.put(10, Utils.getItemStack(Utils.getColoredArmor(Material.LEATHER_CHESTPLATE, Color.RED, null), "&c&lRED", "&7Choose this color as your armor's hue!"));
        slots.put(11, Utils.getItemStack(Utils.getColoredArmor(Material.LEATHER_CHESTPLATE, Color.BLUE, null), "&c&lBLUE", "&7Choose this color as your armor's hue!"));
        slots.put(12, Utils.getItemStack(Utils.getColoredArmor(Material.LEATHER_CHESTPLATE, Color.LIME, null), "&c&lLIME", "&7Choose this color as your armor's hue!"));
        slots.put(13, Utils.getItemStack(Utils.getColoredArmor(Material.LEATHER_CHESTPLATE, Color.YELLOW, null), "&c&lYELLOW", "&7Choose this color as your armor's hue!"));
        slots.put(14, Utils.getItemStack(Utils.getColoredArmor(Material.LEATHER_CHESTPLATE, Color.GRAY, null), "&c&lGRAY", "&7Choose this color as your armor's hue!"));
        slots.put(15, Utils.getItemStack(Utils.getColoredArmor(Material.LEATHER_CHESTPLATE, Color.BLACK, null), "&c&lBLACK", "&7Choose this color as your armor's hue!"));

        // The edit callback is empty, so the menu shows only what the setItem loop below puts in
        // it.
        InventoryMenu menu = new InventoryMenu(player, "&lPETS & ARMORS", 2, new InventoryMenu.InventoryMenuHandler() {
            @Override
            public void edit(Player player, Inventory inventory) {}

            @Override
            public boolean click(Player player, Inventory inventory, int slot, ItemStack itemStack) {
                // Clicking an empty slot returns false before any action, so true is returned only
                // for clicks on a placed item.
                if (itemStack == null) return false;
                if (slot >= 0 && slot <= 8) {
                    EchoPetAPI api = EchoPetAPI.getAPI();
                    switch (slot) {
                        case 0:
                            // Slot 0 checks for an existing pet first, so a player without one
                            // gets an error instead of a removal call.
                            if (api.getPet(player) == null) {
                                player.sendMessage(Message.ERROR.formatMessage("You don't have a pet yet!"));
                            } else {
                                api.removePet(player, false, true);
                                player.sendMessage(Message.PERSONAL.formatMessage("Pet removed."));
                            }
                            break;
                        case 1:
                            api.givePet(player, PetType.CHICKEN, false);
                            player.sendMessage(Message.PERSONAL.formatMessage("Pet chosen."));
                            break;
                        case 2:
                            api.givePet(player, PetType.PIG, false);
                            player.sendMessage(Message.PERSONAL.formatMessage("Pet chosen."));
                            break;
                        case 3:
                            api.givePet(player, PetType.COW, false);
                            player.sendMessage(Message.PERSONAL.formatMessage("Pet chosen."));
                            break;
                        case 4:
                            api.givePet(player, PetType.WOLF, false);
                            player.sendMessage(Message.PERSONAL.formatMessage("Pet chosen."));
                            break;
                        case 5:
                            api.givePet(player, PetType.OCELOT, false);
                            player.sendMessage(Message.PERSONAL.formatMessage("Pet chosen."));
                            break;
                        case 6:
                            api.givePet(player, PetType.SNOWMAN, false);
                            player.sendMessage(Message.PERSONAL.formatMessage("Pet chosen."));
                            break;
                        // Slot 8 does not rename anything itself. It only sets the player's
                        // settingPetName variable to true, and the message tells the player to
                        // type the name in chat.
                        case 8:
                            if (api.getPet(player) == null) {
                                player.sendMessage(Message.ERROR.formatMessage("You don't have a pet yet!"));
                            } else {
                                player.sendMessage(Message.PERSONAL.formatMessage("Type a name in the chat and press enter to set it as your pet's name."));
                                VariableManager.set(player, "settingPetName", true);
                            }
                            break;
                    }
                } else if (slot >= 9 && slot <= 17) {
                    if (slot == 9) {
                        // The armor array is never null; empty slots hold null or AIR
                        ItemStack[] armorContents = player.getInventory().getArmorContents();
                        // hasArmor becomes true if any armor entry is a non-null, non-AIR item.
                        // The loop keeps scanning after a hit, which leaves the result unchanged.
                        boolean hasArmor = false;
                        if (armorContents != null) {
                            for (ItemStack armor : armorContents) {
                                if (armor != null && armor.getType() != Material.AIR) hasArmor = true;
                            }
                        }
                        if (!hasArmor) {
                            player.sendMessage(Message.ERROR.formatMessage("You don't have an armor yet!"));
                        } else {
                            // The whole armor contents are cleared in one call, so any non-leather
                            // armor the player wore is removed too.
                            player.getInventory().setArmorContents(null);
                            player.sendMessage(Message.PERSONAL.formatMessage("Armor removed."));
                        }

                    } else if (slot >= 10 && slot <= 15) {
                        // This cast relies on slots 10 to 15 holding leather armor from the
                        // constructor. A different item type there would make it fail.
                        LeatherArmorMeta meta = (LeatherArmorMeta) itemStack.getItemMeta();
                        // The array runs boots, leggings, chestplate, helmet, which is Bukkit's
                        // armor order from feet up. For example, clicking slot 11 (BLUE) replaces
                        // all four pieces with blue leather ones.
                        player.getInventory().setArmorContents(new ItemStack[] {
                                Utils.getColoredArmor(Material.LEATHER_BOOTS, meta.getColor(), "Boots"),
                                Utils.getColoredArmor(Material.LEATHER_LEGGINGS, meta.getColor(), "Leggings"),
                                Utils.getColoredArmor(Material.LEATHER_CHESTPLATE, meta.getColor(), "Chestplate"),
                                Utils.getColoredArmor(Material.LEATHER_HELMET, meta.getColor(), "Helmet")
                        });
                        player.sendMessage(Message.PERSONAL.formatMessage("Armor chosen."));
                    }
                }
                // Any click on a placed item reaches this line, including slots with no action, so
                // the result does not report whether something changed.
                return true;
            }
        });

        // Entries mapped to null are skipped, so setItem receives only real items.
        for (Integer i : slots.keySet()) {
            if (slots.get(i) == null) continue;
            menu.setItem(i, slots.get(i));
        }
        // The menu is opened last, after every item is placed, so the player sees it already
        // filled.
        menu.open();
    }
}
