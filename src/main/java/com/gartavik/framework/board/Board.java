/*
 * Gives one gamer a private sidebar scoreboard with a single objective and redraws it through the
 * subclass's update() on a repeating task. The constructor installs the scoreboard on the player
 * and schedules the task before any subclass field is assigned, and update() first runs 10 ticks
 * later. destroy() puts the player back on the server's main scoreboard and cancels the task.
 */
package com.gartavik.framework.board;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.model.Gamer;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public abstract class Board {
    protected Gamer gamer;
    protected Scoreboard scoreboard;
    protected Objective objective;
    protected BukkitRunnable runnable;

    public Board(Gamer gamer) {
        this.gamer = gamer;

        // Setting up the scoreboard
        scoreboard =  Bukkit.getScoreboardManager().getNewScoreboard();
        // The "dummy" criterion means scores change only when this code sets them.
        scoreboard.registerNewObjective("main", "dummy").setDisplaySlot(DisplaySlot.SIDEBAR);
        objective = scoreboard.getObjective(DisplaySlot.SIDEBAR);
        gamer.getPlayer().setScoreboard(scoreboard);

        // Define Task
        runnable = new BukkitRunnable() {
            @Override
            public void run() {
                update();
            }
        };

        // Begins Task
        runnable.runTaskTimer(Plugin.INSTANCE, 10L, 10L); // every 10 ticks
    }

    public void destroy() {
        gamer.getPlayer().setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
        // Cancelling also works from inside update(), which MatchBoard relies on, and the task
        // does not run again afterwards.
        runnable.cancel();
        scoreboard = null;
    }

    protected abstract void update();

}
