// Stand-in for Bukkit 1.8's Effect: the world effects the plug-in plays.
package org.bukkit;

public enum Effect {
    MOBSPAWNER_FLAMES,
    POTION_SWIRL
}
