// Stand-in for Bukkit 1.8's ScoreboardManager: the server's main scoreboard and new private ones.
package org.bukkit.scoreboard;

public class ScoreboardManager {
    private final Scoreboard main = new Scoreboard();

    public Scoreboard getMainScoreboard() {
        return main;
    }

    public Scoreboard getNewScoreboard() {
        return new Scoreboard();
    }
}
