/*
 * Shows a gamer's tokens and points in the sidebar under a fixed title, writing both scores again
 * on every refresh. The title and lines come from static helpers that take the gamer as an
 * argument, so they need no board instance.
 */
package com.gartavik.framework.board;

import com.gartavik.framework.model.Gamer;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;

public class HubBoard extends Board {

    public HubBoard(Gamer gamer) {
        super(gamer);
    }

    @Override
    protected void update() {
        objective.setDisplayName(ChatColor.translateAlternateColorCodes('&', getScoreboardName(gamer)));

        Map<String, Integer> data = getScoreboardData(gamer);
        // The keys never change, so no old line needs resetting; for example "&6Tokens" becomes a
        // gold "Tokens" line whose score is the token count.
        for (String key : data.keySet()) {
            objective.getScore(ChatColor.translateAlternateColorCodes('&', key))
                    .setScore(data.get(key));
        }
    }

    public static String getScoreboardName(Gamer gamer) {
        return "&b&lSTATISTICS";
    }

    public static Map<String, Integer> getScoreboardData(Gamer gamer) {
        HashMap<String, Integer> map = new HashMap<>();

        map.put("&6Tokens", gamer.getTokens());
        map.put("&3Points", gamer.getPoints());

        return map;
    }
}
