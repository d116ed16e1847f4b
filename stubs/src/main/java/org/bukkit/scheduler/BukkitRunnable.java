// Stand-in for Bukkit 1.8's BukkitRunnable: a task that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitScheduler.Task task;

    /**
     * A runnable that is already scheduled can be scheduled again here, replacing the task it
     * keeps; Bukkit throws IllegalStateException instead.
     */
    public void runTaskLater(Plugin plugin, long delay) {
        task = Bukkit.getScheduler().schedule(this, delay, 0);
    }

    public void runTaskTimer(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().schedule(this, delay, period);
    }

    public void runTaskAsynchronously(Plugin plugin) {
        task = Bukkit.getScheduler().schedule(this, 0, 0);
    }

    public void runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        task = Bukkit.getScheduler().schedule(this, delay, period);
    }

    public void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancelled = true;
    }
}
