package com.gartavik.framework.lib;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps a string on an item through the plain item API, so it survives the copies inventories
 * make: a last lore line of colour codes only, which the client shows as nothing. It holds a
 * marker and then the string's UTF-8 bytes in hexadecimal, each digit behind a colour sign.
 */
public class AttributeStorage {

    /**
     * The marker only has to start the data line. dataLine treats any lore line beginning with it
     * as the data.
     */
    private static final String MARKER = hide("ffff");

    private ItemStack target;

    private AttributeStorage(ItemStack target) {
        this.target = target;
    }

    public static AttributeStorage newTarget(ItemStack target) {
        return new AttributeStorage(target);
    }

    public ItemStack getTarget() {
        return target;
    }

    public boolean hasData() {
        return dataLine() != null;
    }

    public String getData(String defaultValue) {
        String line = dataLine();
        if (line == null) return defaultValue;
        // Removing every colour sign leaves just the hex digits, so "§c§3§a§9" becomes "c3a9".
        String hex = line.substring(MARKER.length()).replace(String.valueOf(ChatColor.COLOR_CHAR), "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt gives 0 to 255. The byte cast wraps values above 127 to negatives with the
            // same bits, so c3 becomes -61.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void setData(String data) {
        ItemMeta meta = target.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<String>();
        // Drops the previous data line so the item keeps only one. dataLine reads the item itself,
        // which still holds the old lore at this point.
        lore.remove(dataLine());
        StringBuilder hex = new StringBuilder();
        for (byte b : data.getBytes(StandardCharsets.UTF_8)) {
            // A negative byte is formatted unsigned, so "é" encodes as the bytes c3 a9 and never
            // as a longer string.
            hex.append(String.format("%02x", b));
        }
        lore.add(MARKER + hide(hex.toString()));
        meta.setLore(lore);
        target.setItemMeta(meta);
    }

    private String dataLine() {
        if (!target.hasItemMeta() || !target.getItemMeta().hasLore()) return null;
        for (String line : target.getItemMeta().getLore()) {
            if (line.startsWith(MARKER)) return line;
        }
        return null;
    }

    private static String hide(String text) {
        StringBuilder hidden = new StringBuilder();
        for (char c : text.toCharArray()) {
            hidden.append(ChatColor.COLOR_CHAR).append(c);
        }
        return hidden.toString();
    }

}
