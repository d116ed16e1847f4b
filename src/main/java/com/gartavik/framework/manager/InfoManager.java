/*
 * Static facade over the registries held by Plugin.INSTANCE: online gamers by UUID, arenas and
 * matches by id, the join-sign list, the hub and the main plugin config. It keeps no state of its
 * own, so every lookup and change goes straight to the plugin's collections and all callers share
 * them. The list getters for gamers, arenas and matches return fresh ArrayList copies.
 * getJoinSigns returns the plugin's own list.
 */
package com.gartavik.framework.manager;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.model.Arena;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.model.Hub;
import com.gartavik.framework.model.JoinSign;
import com.gartavik.framework.model.Match;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class InfoManager {

  /**
   * Captured once when the class initialises, so Plugin.INSTANCE must already be set before any
   * member here is first used.
   */
  public static Plugin plugin = Plugin.INSTANCE;

  public static FileConfiguration getConfig() {
    return plugin.getConfig();
  }

  public static void saveConfig() {
    plugin.saveConfig();
  }

  public static Hub getHub() {
    return plugin.getHub();
  }

  /**
   * Returns false when no online player matches the name, before any UUID lookup is attempted.
   */
  public static boolean hasGamer(String name) {
    return Bukkit.getPlayer(name) != null && plugin.getGamers()
        .containsKey(Bukkit.getPlayer(name).getUniqueId());
  }

  public static boolean hasGamer(Player player) {
    return plugin.getGamers().containsKey(player.getUniqueId());
  }

  /**
   * The name must match an online player, because the UUID comes from Bukkit.getPlayer. On the
   * first request this creates and registers a new Gamer, then recurses once to return that
   * registered instance.
   */
  public static Gamer getGamer(String name) {
    if (!plugin.getGamers().containsKey(Bukkit.getPlayer(name).getUniqueId())) {
      addGamer(name);
      return getGamer(name);
    }
    return plugin.getGamers().get(Bukkit.getPlayer(name).getUniqueId());
  }

  public static Gamer getGamer(Player player) {
    if (!plugin.getGamers().containsKey(player.getUniqueId())) {
      addGamer(player);
      return getGamer(player);
    }
    return plugin.getGamers().get(player.getUniqueId());
  }

  public static List<Gamer> getGamers() {
    return new ArrayList<Gamer>(plugin.getGamers().values());
  }

  /**
   * Replaces any Gamer already stored for that UUID with a fresh one.
   */
  public static void addGamer(String name) {
    plugin.getGamers().put(Bukkit.getPlayer(name).getUniqueId(),
        new Gamer(Bukkit.getPlayer(name).getUniqueId()));
  }

  public static void addGamer(Player player) {
    plugin.getGamers().put(player.getUniqueId(), new Gamer(player.getUniqueId()));
  }

  public static void removeGamer(String name) {
    plugin.getGamers().remove(Bukkit.getPlayer(name).getUniqueId());
  }

  public static void removeGamer(Player player) {
    plugin.getGamers().remove(player.getUniqueId());
  }

  public static Arena getArena(String id) {
    return plugin.getArenas().get(id);
  }

  public static List<Arena> getArenas() {
    return new ArrayList<Arena>(plugin.getArenas().values());
  }

  public static void addArena(Arena arena) {
    plugin.getArenas().put(arena.getId(), arena);
  }

  public static void removeArena(String id) {
    plugin.getArenas().remove(id);
  }

  public static Match getMatch(String id) {
    return plugin.getMatches().get(id);
  }

  public static List<Match> getMatches() {
    return new ArrayList<Match>(plugin.getMatches().values());
  }

  /**
   * With load true, match.load() runs after the match is already in the map, so lookups made
   * during loading can find it.
   */
  public static void addMatch(Match match, boolean load) {
    plugin.getMatches().put(match.getId(), match);
    if (load) match.load();
  }

  /**
   * Resets the match before dropping it from the map. The id must belong to a registered match.
   */
  public static void removeMatch(String id) {
    Match match = plugin.getMatches().get(id);
    match.reset();
    plugin.getMatches().remove(id);
  }

  public static List<JoinSign> getJoinSigns() {
    return plugin.getJoinSigns();
  }

  /**
   * The argument is a position in the join-sign list, not a stored identifier, so indices shift
   * when an earlier sign is removed.
   */
  public static JoinSign getJoinSign(int id) {
    return plugin.getJoinSigns().get(id);
  }

  /**
   * Linear scan that compares each sign block's location with the given one.
   */
  public static boolean hasJoinSign(Location location) {
    for (JoinSign joinSign : plugin.getJoinSigns())
      if (joinSign.getSign().getLocation().equals(location)) return true;
    return false;
  }

  public static void addJoinSign(JoinSign joinSign) {
    plugin.getJoinSigns().add(joinSign);
  }

  public static void removeJoinSign(JoinSign joinSign) {
    plugin.getJoinSigns().remove(joinSign);
  }

}
