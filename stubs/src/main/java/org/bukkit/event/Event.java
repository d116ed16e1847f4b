// Stand-in for Bukkit 1.8's Event: something listeners are told about.
package org.bukkit.event;

/**
 * Bukkit's Event also requires getHandlers; this stub has none.
 */
public abstract class Event {
}
