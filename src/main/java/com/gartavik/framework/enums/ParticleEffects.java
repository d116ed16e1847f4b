package com.gartavik.framework.enums;

import java.util.Random;

import org.bukkit.Effect;
import org.bukkit.Location;

/**
 * Particles shown through the world's effects.
 */
public enum ParticleEffects {

    MOB_SPELL(Effect.POTION_SWIRL);

    private Effect effect;

    ParticleEffects(Effect effect) {
        this.effect = effect;
    }

    /**
     * Plays amount particles around the location, spread by the offsets on each axis. The speed is
     * not something the world's effects take.
     */
    public static void sendToLocation(ParticleEffects particle, Location location, float offsetX, float offsetY, float offsetZ, float speed, int amount) {
        // The offsets act as standard deviations, so about two thirds of the particles land within
        // one offset of the location on each axis. An offset of 0 puts every particle on the point
        // itself.
        Random random = new Random();
        for (int i = 0; i < amount; i++) {
            // Cloned because add changes the Location it is called on. Without the clone, each
            // particle would start from the previous particle's spot.
            location.getWorld().playEffect(location.clone().add(random.nextGaussian() * offsetX, random.nextGaussian() * offsetY,
                    random.nextGaussian() * offsetZ), particle.effect, 0);
        }
    }

}
