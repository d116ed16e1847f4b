// Stand-in for Bukkit 1.8's EventPriority: handlers run from the first to the last of these.
package org.bukkit.event;

public enum EventPriority {
    /**
     * Bukkit also has LOW and HIGH.
     */
    LOWEST,
    NORMAL,
    HIGHEST,
    MONITOR
}
