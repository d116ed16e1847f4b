package com.gartavik.framework.util;

import org.bukkit.entity.Player;

public class PlayerUtils {

    /**
     * Sends the inventory to the client again, so changes made in the same tick show.
     */
    public static void updateInventory(Player player) {
        player.updateInventory();
    }

}
