package com.gartavik.framework.lib;

import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;

public class FireworkPlayer {

    /**
     * Launches a firework of no flight power at the location, so it bursts there with the effect.
     */
    public static void play(Location location, FireworkEffect effect) {
        // The effect and power only take hold once setFireworkMeta writes the changed meta back to
        // the spawned firework.
        Firework firework = location.getWorld().spawn(location, Firework.class);
        FireworkMeta meta = firework.getFireworkMeta();
        meta.addEffect(effect);
        meta.setPower(0);
        firework.setFireworkMeta(meta);
    }

}
