/*
 * Drives a gamer's sidebar from the state of one match. While waiting, it shows either how many
 * players are still needed or, once the minimum is met, the countdown value. The title is swapped
 * only when the phase changes. During STARTED or FINISHED it shows the match's own title and lines
 * and removes entries that are no longer present. Any other state destroys the board, which
 * cancels its refresh task and drops the match reference.
 */
package com.gartavik.framework.board;

import com.gartavik.framework.enums.State;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.model.Match;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;

public class MatchBoard extends Board {

    private Match match;

    public MatchBoard(Gamer gamer, Match match) {
        super(gamer);
        // The match is assigned after super() has already scheduled update(), which is safe
        // because the first run comes 10 ticks later.
        this.match = match;
    }

    @Override
    public void destroy() {
        super.destroy();
        // After this the match is null, so update() must not run again; the cancelled task
        // guarantees that.
        match = null;
    }

    @Override
    protected void update() {
        if (match.getState() == State.WAITING) {
            // Waiting on players
            if (match.getNumberOfGamers() < match.getSettings().getMinimumPlayers()) {
                // Waiting players
                if (!objective.getDisplayName().equals(ChatColor.BOLD + "WAITING PLAYERS")) {
                    objective.setDisplayName(ChatColor.BOLD + "WAITING PLAYERS");
                    scoreboard.resetScores("Starts in");
                }

                // For example, a minimum of 4 with 1 gamer in the match shows "Player needed" as
                // 3.
                objective.getScore("Player needed").setScore((match.getSettings().getMinimumPlayers() - match.getNumberOfGamers()) > 0 ?
                        (match.getSettings().getMinimumPlayers() - match.getNumberOfGamers()) : 0);
            } else {
                // Game ready
                if (!objective.getDisplayName().equals(ChatColor.AQUA + "" + ChatColor.BOLD + "GAME READY")) {
                    objective.setDisplayName(ChatColor.AQUA + "" + ChatColor.BOLD + "GAME READY");
                    scoreboard.resetScores("Player needed");
                }

                // The score shows match.getTime() directly.
                objective.getScore("Starts in").setScore(match.getTime());
            }
        } else if (match.getState() == State.STARTED || match.getState() == State.FINISHED){
            // Clears the countdown line left over from the waiting phase.
            scoreboard.resetScores("Starts in");

            objective.setDisplayName(ChatColor.translateAlternateColorCodes('&', match.getScoreboardName(gamer)));
            Map<String, Integer> data = match.getScoreboardData(gamer);

            // Drops lines whose entry name is not a (colour-translated) key in the new data, so old
            // entries go away.
            for (OfflinePlayer key : scoreboard.getPlayers()) {
                if (data.keySet().stream().noneMatch(name -> ChatColor.translateAlternateColorCodes('&', name).equals(key.getName()))) {
                    scoreboard.resetScores(key);
                }
            }

            for (String key : data.keySet()) {
                objective.getScore(ChatColor.translateAlternateColorCodes('&', key))
                        .setScore(data.get(key));
            }
        } else {
            // Any state other than WAITING, STARTED or FINISHED ends the board.
            destroy();
        }
    }
}
