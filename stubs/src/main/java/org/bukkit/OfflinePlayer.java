// Stand-in for Bukkit 1.8's OfflinePlayer: a named account, also a scoreboard entry.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
