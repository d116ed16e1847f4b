// Stand-in for Bukkit 1.8's Objective: a titled list of scores, shown in a display slot.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
    final Map<String, Integer> scores = new LinkedHashMap<>();
    private String displayName;
    private DisplaySlot displaySlot;

    Objective(String name) {
        displayName = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * There is no length check here, while Bukkit 1.8 throws beyond 32 characters.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        displaySlot = slot;
    }

    public Score getScore(String entry) {
        return new Score(this, entry);
    }
}
