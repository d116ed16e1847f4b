/*
 * Spawns a moving vortex. Every 5 ticks, after a 5-tick delay, a repeating task shifts the
 * location along direction, adds ten VortexBlocks, ticks every block and adds the blocks those
 * ticks return, removing the oldest to cap the deque at amount_of_blocks. The set clear mirrors
 * the deque, and a cleanup task after time ticks removes every block in it and cancels the
 * repeating task.
 */
package com.gartavik.framework.util;

import java.util.ArrayDeque;
import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Tornado {
    public static void spawnTornado(JavaPlugin plugin, Location location, Material material, byte data, Vector direction, double speed, int amount_of_blocks, long time, boolean spew, boolean explode) {
        if (direction != null) {
            // Mutates the caller's Vector in place: (3, 0, 4) with speed 2 becomes (0.6, 0, 0.8),
            // then (1.2, 0, 1.6).
            direction.normalize().multiply(speed);
        }

        HashSet<VortexBlock> clear = new HashSet<VortexBlock>();

        BukkitRunnable runnable = new BukkitRunnable() {
            private ArrayDeque<VortexBlock> blocks = new ArrayDeque<VortexBlock>();

            @Override
            public void run() {
                if (direction != null) {
                    // This also moves the caller's Location, since it is the same object.
                    location.add(direction);
                }
                for (int i = 0; i < 10; i++) {
                    checkListSize();
                    VortexBlock vb = new VortexBlock(location, material, data, spew, explode, plugin);
                    blocks.add(vb);
                    clear.add(vb);
                }
                // New blocks are gathered here first so blocks is not modified while it is being
                // iterated.
                ArrayDeque<VortexBlock> que = new ArrayDeque<VortexBlock>();
                for (VortexBlock vb : blocks) {
                    HashSet<VortexBlock> new_blocks = vb.tick();
                    for (VortexBlock temp : new_blocks) {
                        que.add(temp);
                    }
                }
                for (VortexBlock vb : que) {
                    checkListSize();
                    blocks.add(vb);
                    clear.add(vb);
                }
            }

            private void checkListSize() {
                // Runs before each add, so the deque never exceeds amount_of_blocks;
                // amount_of_blocks must be at least 1, or getFirst() is called on an empty deque.
                while (blocks.size() >= amount_of_blocks) {
                    VortexBlock vb = blocks.getFirst();
                    vb.remove();
                    blocks.remove(vb);
                    clear.remove(vb);
                }
            }
        };

        int id = runnable.runTaskTimer(plugin, 5L, 5L).getTaskId();

        BukkitRunnable cleanup = new BukkitRunnable() {
            @Override
            public void run() {
                for (VortexBlock vb : clear) {
                    vb.remove();
                }
                plugin.getServer().getScheduler().cancelTask(id);
            }
        };
        cleanup.runTaskLater(plugin, time);
    }
}
