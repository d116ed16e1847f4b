// Stand-in for the BarAPI plug-in: each player's boss bar text and fill in percent, kept in memory.
package me.confuser.barapi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class BarAPI {
    private static final Map<UUID, String> BARS = new HashMap<>();

    public static void setMessage(Player player, String message, float percent) {
        // Only stored; no boss bar is shown, unlike BarAPI.
        BARS.put(player.getUniqueId(), message + String.format(" (%.0f%%)", percent));
    }

    public static void removeBar(Player player) {
        BARS.remove(player.getUniqueId());
    }

    /** The bar's text and fill, or null when the player has none. */
    public static String getMessage(Player player) {
        return BARS.get(player.getUniqueId());
    }
}
