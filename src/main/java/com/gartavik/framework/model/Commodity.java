/*
 * Holds a shop item's id, cost, name, lore and display ItemStack, plus an optional permission and
 * a purchasable flag that defaults to true. The constructor writes the name and lore into the
 * stack's item meta, so the stack can be shown as it is.
 */
package com.gartavik.framework.model;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Commodity {

  protected int id;
  protected int cost;
  protected String name;
  protected List<String> lore;
  protected ItemStack itemStack;
  protected boolean purchasable = true;
  protected String permission = null;

  /**
   * Translates '&' colour codes and adds "&r", the reset code, in front of the name and of each
   * lore line. The lore list passed in is rewritten in place, so the caller's list and getLore
   * both hold the translated strings. The name field keeps the raw text.
   */
  public Commodity(int id, int cost, String name, List<String> lore, ItemStack itemStack) {
    this.id = id;
    this.cost = cost;
    this.name = name;
    this.lore = lore;
    this.itemStack = itemStack;

    ItemMeta meta = itemStack.getItemMeta();
    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&r" + name));
    for (int i = 0; i < lore.size(); i++) {
      lore.set(i, ChatColor.translateAlternateColorCodes('&', "&r" + lore.get(i)));
    }
    meta.setLore(lore);
    this.itemStack.setItemMeta(meta);
  }

  public int getId() {
    return id;
  }

  public ItemStack getItemStack() {
    return itemStack;
  }

  public int getCost() {
    return cost;
  }

  public String getName() {
    return name;
  }

  public List<String> getLore() {
    return lore;
  }

  public boolean isPurchasable() {
    return purchasable;
  }

  public void setPurchasable(boolean purchasable) {
    this.purchasable = purchasable;
  }

  public String getPermission() {
    return permission;
  }

  public void setPermission(String permission) {
    this.permission = permission;
  }

}
