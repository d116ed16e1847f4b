// Stand-in for Bukkit 1.8's Sound: the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
    NOTE_PLING,
    ANVIL_LAND,
    ANVIL_USE,
    FIREWORK_BLAST,
    ENDERMAN_TELEPORT,
    WITHER_HURT
}
