/*
 * Builds a tagged custom item and routes clicks made with it to a handler. Each constructor stores
 * the appearance fields and then calls attachData, which builds the ItemStack, applies colour
 * codes, durability and enchantments, and stamps a random id through AttributeStorage. setHandler
 * registers the prop as a Bukkit listener. Both event methods use correct to match the held item
 * against material, display name and the stamped id before dispatching to the PropHandler, so a
 * look-alike item from another Prop carries a different id and is ignored.
 */
package com.gartavik.framework.model;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.lib.AttributeStorage;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Prop implements Listener {
    private ItemStack itemStack;
    private String id;
    private Material material;
    private String name;
    private List<String> lore;
    /**
     * -1 means unset; attachData applies durability only when it is 0 or more.
     */
    private short durability = -1;
    private Map<Enchantment, Integer> enchantments;
    /**
     * -1 leaves the event's damage unchanged; onClick overrides it only when it is positive.
     */
    private int damage = -1;
    private PropHandler handler;

    public Prop(Material material, String name, List<String> lore) {
        this.material = material;
        this.name = name;
        this.lore = lore;
        attachData();
    }

    public Prop(Material material, String name, List<String> lore, short durability) {
        this.material = material;
        this.name = name;
        this.lore = lore;
        this.durability = durability;
        attachData();
    }

    public Prop(Material material, String name, List<String> lore, Map<Enchantment, Integer> enchantments) {
        this.material = material;
        this.name = name;
        this.lore = lore;
        this.enchantments = enchantments;
        attachData();
    }

    public Prop(Material material, String name, List<String> lore, short durability, Map<Enchantment, Integer> enchantments) {
        this.material = material;
        this.name = name;
        this.lore = lore;
        this.durability = durability;
        this.enchantments = enchantments;
        attachData();
    }

    public PropHandler getHandler() {
        return handler;
    }

    /**
     * Events reach this prop only after this call, because no constructor registers the listener.
     */
    public void setHandler(PropHandler handler) {
        this.handler = handler;
        Bukkit.getPluginManager().registerEvents(this, Plugin.INSTANCE);
    }

    /**
     * A fresh UUID per instance tells apart props that look identical. The lore list passed in is
     * rewritten in place with translated strings, so it must support set.
     */
    private void attachData() {
        id = UUID.randomUUID().toString();
        itemStack = new ItemStack(material);
        if (durability >= 0) itemStack.setDurability(durability);
        ItemMeta meta = itemStack.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        for (int i = 0; i < lore.size(); i++) {
            lore.set(i, ChatColor.translateAlternateColorCodes('&', lore.get(i)));
        }
        meta.setLore(lore);
        itemStack.setItemMeta(meta);
        if (enchantments != null) {
            itemStack.addEnchantments(enchantments);
        }
        // The storage works on its own target stack, so itemStack is replaced with the stamped
        // result.
        AttributeStorage storage = AttributeStorage.newTarget(itemStack);
        storage.setData(id);
        itemStack = storage.getTarget();
    }

    /**
     * Returns false until a handler is set, so events are ignored before setHandler. The cheap
     * type and meta checks run before the stored id is read, and the display name is compared
     * ignoring case after colour translation.
     */
    protected boolean correct(ItemStack item) {
        if (handler == null) return false;
        if (item == null || item.getTypeId() <= 0) {
            return false;
        } else if (item.getType() != material || !item.hasItemMeta() || !item.getItemMeta().hasDisplayName() || !item
                .getItemMeta().hasLore()) {
            return false;
        } else if (!item.getItemMeta().getDisplayName().equalsIgnoreCase(ChatColor.translateAlternateColorCodes('&',
                name))) {
            return false;
        } else {
            AttributeStorage storage = AttributeStorage.newTarget(item);
            if (!storage.hasData()) {
                return false;
            } else if (!storage.getData(null).equals(id)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public Material getMaterial() {
        return material;
    }

    public String getName() {
        return name;
    }

    public List<String> getLore() {
        return lore;
    }

    public short getDurability() {
        return durability;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return enchantments;
    }

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    @EventHandler
    private void onInteract(PlayerInteractEvent event) {
        if (!correct(event.getItem())) return;
        // Only the four click actions are dispatched; any other action is ignored.
        switch (event.getAction()) {
            case LEFT_CLICK_AIR:
                handler.onLeftClickAir(event);
                break;
            case LEFT_CLICK_BLOCK:
                handler.onLeftClickBlock(event);
                break;
            case RIGHT_CLICK_AIR:
                handler.onRightClickAir(event);
                break;
            case RIGHT_CLICK_BLOCK:
                handler.onRightClickBlock(event);
                break;
        }
    }

    @EventHandler
    private void onClick(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player) {
            if (correct(((Player) event.getDamager()).getItemInHand())) {
                if (damage > 0) event.setDamage(damage);
                handler.onClickEntity(event);
            }
        }
    }

    /**
     * Callbacks for one prop, called only for items whose stamped id matches that prop.
     */
    public interface PropHandler {
        void onClickEntity(EntityDamageByEntityEvent event);

        void onLeftClickAir(PlayerInteractEvent event);

        void onLeftClickBlock(PlayerInteractEvent event);

        void onRightClickAir(PlayerInteractEvent event);

        void onRightClickBlock(PlayerInteractEvent event);
    }
}
