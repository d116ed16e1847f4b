// Stand-in for Bukkit 1.8's DisplaySlot: where an objective shows.
package org.bukkit.scoreboard;

/**
 * Only SIDEBAR, while Bukkit also has BELOW_NAME and PLAYER_LIST.
 */
public enum DisplaySlot {
    SIDEBAR
}
