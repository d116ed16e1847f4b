/*
 * Abstract base for a Bukkit plugin that keeps the registries of gamers, arenas, matches and join
 * signs. Gamers are keyed by player UUID, and arenas and matches by their id. On enable it
 * publishes itself in a static field and constructs a Server and the GeneralListener. It then
 * fills the registries from the three lists that subclasses supply, loading each match and
 * starting each sign as it is added. On disable every registered gamer saves its data and each
 * stored sign stops updating.
 */
package com.gartavik.framework;

import com.gartavik.framework.listener.GeneralListener;
import com.gartavik.framework.model.Arena;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.model.Hub;
import com.gartavik.framework.model.JoinSign;
import com.gartavik.framework.model.Match;
import com.gartavik.framework.server.Server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class Plugin extends JavaPlugin {

    public static Plugin INSTANCE;

    protected Hub hub;

    protected HashMap<UUID, Gamer> gamers = new HashMap<>();
    protected HashMap<String, Arena> arenas = new HashMap<>();
    protected HashMap<String, Match> matches = new HashMap<>();
    protected List<JoinSign> signs = new ArrayList<>();

    public void onEnable() {
        // This must come first, because the GeneralListener constructor and every Board read
        // Plugin.INSTANCE.
        INSTANCE = this;

        new Server();
        new GeneralListener();

        // Players already online when the plugin is enabled get no join event, so they are
        // registered here.
        for (Player player : Bukkit.getOnlinePlayers()) {
            gamers.put(player.getUniqueId(), new Gamer(player.getUniqueId()));
        }

        for (Arena arena : arenasList()) {
            // If two arenas share an id, the later one replaces the earlier one in the map.
            arenas.put(arena.getId(), arena);
        }

        // The arena map is already complete when each match is loaded.
        for (Match match : matchesList()) {
            matches.put(match.getId(), match);
            match.load();
        }

        for (JoinSign joinSign : signsList()) {
            signs.add(joinSign);
            joinSign.startUpdating();
        }
    }

    public void onDisable() {
        // Only gamers still in the map are saved here, since the quit handler saves and then
        // removes leaving players.
        for (Gamer gamer : gamers.values()) {
            gamer.saveData();
        }

        for (JoinSign joinSign : signs) {
            joinSign.stopUpdating();
        }
    }

    protected abstract List<Arena> arenasList();

    protected abstract List<Match> matchesList();

    protected abstract List<JoinSign> signsList();

    public Hub getHub() {
        return hub;
    }

    /**
     * Returns the live map itself, so callers change the plugin's registry directly.
     */
    public HashMap<UUID, Gamer> getGamers() {
        return gamers;
    }

    public HashMap<String, Arena> getArenas() {
        return arenas;
    }

    public HashMap<String, Match> getMatches() {
        return matches;
    }

    public List<JoinSign> getJoinSigns() {
        return signs;
    }
}
