/*
 * Shows a chest-style inventory with one player head per listed player, opens it for the viewing
 * player and passes clicks on filled slots in that inventory to a caller-supplied handler. The
 * constructor registers the listener, and open() must run before clicks are matched, since both
 * event handlers compare against the inventory it creates.
 */
package com.gartavik.framework.util;

import com.gartavik.framework.Plugin;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Skull picker listing each given player, registered as a listener when constructed until the
 * inventory it opened is closed.
 */
public class SelectPlayerGUI implements Listener {
    private Player player;
    private Player[] players;
    private String title;
    private SelectPlayerGUIHandler handler;

    private Inventory inventory;

    public SelectPlayerGUI(Player player, Player[] players, String title, SelectPlayerGUIHandler handler) {
        this.player = player;
        this.players = players;
        this.title = title;
        this.handler = handler;

        Bukkit.getPluginManager().registerEvents(this, Plugin.INSTANCE);
    }

    public SelectPlayerGUI open() {
        // Rounds the player count up to whole rows of nine slots, as chest inventories need; 10
        // players gives (10 + 8) / 9 * 9 = 18.
        int size = (this.players.length + 8) / 9 * 9;
        this.inventory = Bukkit.createInventory(null, size, this.title);
        for (int i = 0; i < this.players.length; i ++) {
            // Damage value 3 selects the player-head variant of the skull item, whose owner name
            // then picks the face shown.
            ItemStack item = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
            SkullMeta meta = (SkullMeta) item.getItemMeta();
            meta.setOwner(this.players[i].getName());
            item.setItemMeta(meta);

            // Slot i holds players[i], so a clicked slot maps straight back to the array.
            this.inventory.setItem(i, item);
        }
        this.player.openInventory(this.inventory);
        return this;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Identity comparison keeps other inventories, including other instances' pickers, from
        // reaching this handler.
        if (this.inventory != event.getInventory()) return;
        if (event.getCurrentItem() == null || event.getCurrentItem().getType() == null) return;
        this.handler.onItemClicked(event);
        // Cancelling after the handler runs stops the head from being taken out.
        event.setCancelled(true);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Drops both handlers of this instance once its own inventory closes.
        if (this.inventory == event.getInventory()) HandlerList.unregisterAll(this);
    }

    public interface SelectPlayerGUIHandler {
        void onItemClicked(InventoryClickEvent event);
    }
}
