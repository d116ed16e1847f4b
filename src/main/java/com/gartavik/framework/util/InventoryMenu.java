/*
 * Builds a chest menu for one player: setItem stages items in an array, and open() copies them
 * into a new inventory, lets the handler's edit adjust it, and shows it. While the menu is
 * registered, clicks on an inventory whose title equals the menu name by its owner are cancelled,
 * and left clicks on a filled top slot go to the handler's click. A true result closes the
 * inventory and calls destroy(), which nulls the array, so setItem must not run afterwards.
 */
package com.gartavik.framework.util;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.model.Gamer;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryMenu implements Listener {

    /**
     * Stored as a UUID so getPlayer() looks the player up on each call; Bukkit.getPlayer returns
     * null once they are offline.
     */
    protected UUID            uuid;
    protected String          name;
    protected int             size;
    protected ItemStack[]     itemStacks;

    private   InventoryMenuHandler handler;
    private   Inventory            inventory;

    /**
     * The listener is registered here and stays registered until the opened inventory is closed or
     * destroy() runs. Size is row * 9;
     * for example, 3 rows give 27 slots.
     */
    public InventoryMenu(Player player, String name, int row, InventoryMenuHandler handler) {
        this.uuid = player.getUniqueId();
        this.name = ChatColor.translateAlternateColorCodes('&', name);
        this.size = row * 9;
        this.itemStacks = new ItemStack[row * 9];
        this.handler = handler;

        Bukkit.getPluginManager().registerEvents(this, Plugin.INSTANCE);
    }

    public void open() {
        Inventory inventory = Bukkit.createInventory(getPlayer(), this.size, this.name);

        for (int i = 0; i < this.itemStacks.length; ++i) {
            if(this.itemStacks[i] != null)
                inventory.setItem(i, this.itemStacks[i]);
        }

        // edit runs after the staged items are copied, so it can overwrite them, and before the
        // inventory is opened, so the player sees its result.
        this.handler.edit(this.getPlayer(), inventory);

        // Kept so onInventoryClose can tell this menu's inventory from any other by identity.
        this.inventory = inventory;
        getPlayer().openInventory(inventory);
    }

    @EventHandler
    void onInventoryClose(InventoryCloseEvent event) {
        // Closed by the player or by another inventory opened over it, the menu stops listening.
        if (event.getInventory() == this.inventory) HandlerList.unregisterAll(this);
    }

    public void destroy() {
        HandlerList.unregisterAll(this);
        this.itemStacks = null;
    }

    public InventoryMenu setItem(int position, ItemStack itemStack) {
        this.itemStacks[position] = itemStack;
        return this;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory().getTitle().equals(this.name) && this.uuid.equals(event.getWhoClicked().getUniqueId())) {
            // Cancelled before the click type is checked, so no click type can move items.
            event.setCancelled(true);

            if (event.getClick() != ClickType.LEFT){
                return;
            }

            // Raw slots 0 to size-1 are the menu; with 3 rows, raw slot 27 and above belong to the
            // player's own inventory and are ignored.
            int slot = event.getRawSlot();

            if(slot >= 0 && slot < this.size && event.getInventory().getItem(slot) != null) {
                Player player = (Player)event.getWhoClicked();

                if(this.handler.click(this.getPlayer(), event.getInventory(), slot, event.getInventory().getItem(slot))) {
                    player.closeInventory();
                    destroy();
                }
            }
        }
    }

    public Gamer getGamer() {
        return InfoManager.getGamer(this.getPlayer());
    }

    public Player getPlayer() {
        return Bukkit.getPlayer(this.uuid);
    }

    public interface InventoryMenuHandler {
        void edit(Player player, Inventory inventory);
        boolean click(Player player, Inventory inventory, int slot, ItemStack itemStack);
    }
}
