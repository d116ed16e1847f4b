/*
 * Each run spawns one firework at the player's current location and gives it a randomly built
 * effect and power. run() only delegates to playFireworks(), and a new Random is created for each
 * firework.
 */
package com.gartavik.framework.task;

import com.gartavik.framework.util.ConvertUtils;

import java.util.Random;

import org.bukkit.FireworkEffect;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class RandomFireworks extends BukkitRunnable {
    private Player player;
    public RandomFireworks (Player player){
        this.player = player;
    }

    @Override
    public void run() {
        playFireworks();
    }

    private void playFireworks() {
        Random random = new Random();

        // The location is cloned so the spawned entity gets its own Location object.
        Firework firework = (Firework) player.getWorld().spawnEntity(player.getLocation().clone(), EntityType.FIREWORK);

        // nextInt(17) yields 0 to 16 for ConvertUtils.intToColor, and nextInt(5) yields 0 to 4 for
        // getType.
        FireworkEffect effect = FireworkEffect.builder().flicker(random.nextBoolean()).withColor(ConvertUtils.intToColor(random.nextInt(17))).withFade(ConvertUtils.intToColor(random.nextInt(17))).with(getType(random.nextInt(5))).trail(random.nextBoolean()).build();
        FireworkMeta fireworkMeta = firework.getFireworkMeta();
        fireworkMeta.addEffect(effect);
        // Power is 0, 1 or 2.
        fireworkMeta.setPower(random.nextInt(3));
        firework.setFireworkMeta(fireworkMeta);
    }

    private FireworkEffect.Type getType(int i) {
        switch (i) {
            case 1:
                return FireworkEffect.Type.BALL;
            case 2:
                return FireworkEffect.Type.BALL_LARGE;
            case 3:
                return FireworkEffect.Type.BURST;
            case 4:
                return FireworkEffect.Type.CREEPER;
            // Reached for 0, so the five values 0 to 4 each map to one shape.
            default:
                return FireworkEffect.Type.STAR;
        }
    }
}
