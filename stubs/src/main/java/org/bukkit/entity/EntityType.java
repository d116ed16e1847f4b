// Stand-in for Bukkit 1.8's EntityType: the entity the plug-in spawns.
package org.bukkit.entity;

public enum EntityType {
    FIREWORK
}
