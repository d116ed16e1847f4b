// Stand-in for Bukkit 1.8's Scoreboard: objectives holding scores for text entries.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.OfflinePlayer;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    /**
     * The criteria are ignored and a duplicate name is accepted in this stub; Bukkit throws
     * IllegalArgumentException for a name that is already registered.
     */
    public Objective registerNewObjective(String name, String criteria) {
        Objective objective = new Objective(name);
        objectives.add(objective);
        return objective;
    }

    public Objective getObjective(DisplaySlot slot) {
        for (Objective objective : objectives) {
            if (objective.getDisplaySlot() == slot) return objective;
        }
        return null;
    }

    /** Every entry that has a score, as the players of 1.8's scoreboard API. */
    public Set<OfflinePlayer> getPlayers() {
        Set<OfflinePlayer> players = new LinkedHashSet<>();
        for (Objective objective : objectives) {
            for (String entry : objective.scores.keySet()) players.add(() -> entry);
        }
        return players;
    }

    public void resetScores(String entry) {
        for (Objective objective : objectives) objective.scores.remove(entry);
    }

    public void resetScores(OfflinePlayer player) {
        resetScores(player.getName());
    }
}
