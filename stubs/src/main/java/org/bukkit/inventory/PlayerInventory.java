// Stand-in for Bukkit 1.8's PlayerInventory: 36 slots, four armour slots and the held slot.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    private final Inventory armor = new Inventory(4, "Armor");
    private int heldItemSlot;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    /** Boots, leggings, chestplate, helmet. */
    public ItemStack[] getArmorContents() {
        return armor.getContents();
    }

    /** Null or a short array leaves the missing slots empty. */
    public void setArmorContents(ItemStack[] items) {
        armor.setContents(items == null ? new ItemStack[0] : items);
    }

    public ItemStack getItemInHand() {
        return getItem(heldItemSlot);
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        // No 0 to 8 check; Bukkit throws outside it.
        heldItemSlot = slot;
    }
}
