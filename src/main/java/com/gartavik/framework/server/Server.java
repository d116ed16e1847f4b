/*
 * Reads a key from key.yml in the plugin's data folder, hashes it with MD5, and compares the
 * digest with one fixed value to choose the server Type kept in a static field. The constructor
 * must run before of(), getType() or getMessage() read that field. If the file or key is absent,
 * the field is left unchanged, and any exception sets it to NORMAL.
 */
package com.gartavik.framework.server;

import com.gartavik.framework.Plugin;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Server {
    private static Type type;

    public Server() {
        try {
            File file = new File(Plugin.INSTANCE.getDataFolder(), "key.yml");

            if (!file.exists()) {
                return;
            }

            FileConfiguration config = YamlConfiguration.loadConfiguration(file);

            if (config.getString("key") == null) {
                return;
            }

            // The configured key is matched by its upper-case hex MD5 digest
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(config.getString("key").getBytes("UTF-8"));
            // An MD5 digest is 16 bytes, so the format becomes "%032X", which pads with zeros to
            // 32 digits so leading zero bytes still appear.
            String key = String.format("%0" + (bytes.length << 1) + "X", new BigInteger(1, bytes));

            type = fetch(key);
        }
        catch (Exception e) {
            type = Type.NORMAL;
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the current type equals any argument; with no arguments it returns false.
     */
    public static boolean of(Type... types) {
        for (Type given : types) {
            if (type == given) {
                return true;
            }
        }

        return false;
    }

    public static Type getType() {
        return type;
    }

    public static String getMessage(String key) {
        return type.getMessage(key);
    }

    private static Type fetch(String key) {
        // equalsIgnoreCase makes the match independent of the hex case produced above.
        if (key.equalsIgnoreCase("9ea061f82058eaa4d3031f00954dee9e")) {
            Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "SkyHaven version enabled!");
            return Type.CLOUDESCAPE;
        }

        return Type.NORMAL;
    }
}
