// Stand-in for Bukkit 1.8's PotionEffectType: the effects the plug-in gives.
package org.bukkit.potion;

/**
 * Six types as an enum, while Bukkit's PotionEffectType is a class with many more.
 */
public enum PotionEffectType {
    SPEED,
    SLOW,
    JUMP,
    CONFUSION,
    INVISIBILITY,
    BLINDNESS
}
