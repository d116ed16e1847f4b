// Stand-in for Bukkit 1.8's scheduler: tasks run when the server ticks, in the order they fell due;
// asynchronous tasks run on the tick too, so every run is repeatable.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * The plugin argument is never checked here, while Bukkit rejects a null or disabled plug-in.
     */
    public void runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        schedule(runnable, 0, 0);
    }

    Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.due > currentTick) continue;
            if (task.period > 0) task.due += task.period;
            else task.cancelled = true;
            try {
                task.runnable.run();
            } catch (Throwable throwable) {
                Bukkit.getLogger().warning("Task generated an exception: " + throwable);
                throwable.printStackTrace();
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    static class Task {
        final Runnable runnable;
        long due;
        final long period;
        boolean cancelled;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }
}
