package com.gartavik.framework.util;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

/**
 * Players marked red, whom railgun shots pass over: those who have just respawned.
 */
public class RedFactory {

    /**
     * Entries are keyed by name, so removeRed needs only a name and works even without a Player
     * object.
     */
    private static Set<String> reds = new HashSet<>();

    public static void addRed(Player player) {
        reds.add(player.getName());
    }

    public static void removeRed(String name) {
        reds.remove(name);
    }

    public static boolean isRed(Player player) {
        return reds.contains(player.getName());
    }

}
