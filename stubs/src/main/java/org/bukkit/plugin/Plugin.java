// Stand-in for Bukkit 1.8's Plugin: what listeners and tasks are registered for.
package org.bukkit.plugin;

public interface Plugin {
}
