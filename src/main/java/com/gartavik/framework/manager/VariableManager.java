/*
 * Keeps temporary per-player values in a static in-memory map from UUID to a key/value map.
 * Nothing here is written to a file, so the values do not survive a restart. Every method except
 * the clear methods creates the player's inner map the first time it is touched. The Gamer and
 * Player overloads share the same entries because both key by UUID.
 */
package com.gartavik.framework.manager;

import com.gartavik.framework.model.Gamer;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public class VariableManager {

  private static HashMap<UUID, HashMap<String, Object>> map = new HashMap<UUID, HashMap<String, Object>>();

  /**
   * Returns the stored value cast to T. When the key is absent, it stores the default and returns
   * it, so get(g, "kills", 0) yields 0 and keeps it. A key that is present but holds null returns
   * null, because the check is containsKey. Because of erasure, a stored value of another type
   * fails with ClassCastException in the caller's assignment, not here.
   */
  @SuppressWarnings("unchecked")
  public static <T> T get(Gamer gamer, String key, T value) {
    if (map.get(gamer.getUUID()) == null) {
      map.put(gamer.getUUID(), new HashMap<String, Object>());
    }
    if (!map.get(gamer.getUUID()).containsKey(key)) {
      map.get(gamer.getUUID()).put(key, value);
      return value;
    }
    return (T) map.get(gamer.getUUID()).get(key);
  }

  @SuppressWarnings("unchecked")
  public static <T> T get(Player player, String key, T value) {
    if (map.get(player.getUniqueId()) == null) {
      map.put(player.getUniqueId(), new HashMap<String, Object>());
    }
    if (!map.get(player.getUniqueId()).containsKey(key)) {
      map.get(player.getUniqueId()).put(key, value);
      return value;
    }
    return (T) map.get(player.getUniqueId()).get(key);
  }

  public static void set(Gamer gamer, String key, Object value) {
    if (map.get(gamer.getUUID()) == null) {
      map.put(gamer.getUUID(), new HashMap<String, Object>());
    }
    map.get(gamer.getUUID()).put(key, value);
  }

  public static void set(Player player, String key, Object value) {
    if (map.get(player.getUniqueId()) == null) {
      map.put(player.getUniqueId(), new HashMap<String, Object>());
    }
    map.get(player.getUniqueId()).put(key, value);
  }

  /**
   * Removing a key for a player with no entries still leaves an empty inner map behind.
   */
  public static void remove(Gamer gamer, String key) {
    if (map.get(gamer.getUUID()) == null) {
      map.put(gamer.getUUID(), new HashMap<String, Object>());
    }
    map.get(gamer.getUUID()).remove(key);
  }

  public static void remove(Player player, String key) {
    if (map.get(player.getUniqueId()) == null) {
      map.put(player.getUniqueId(), new HashMap<String, Object>());
    }
    map.get(player.getUniqueId()).remove(key);
  }

  /**
   * Swaps in a new map, which drops every player's values at once.
   */
  public static void clear() {
    map = new HashMap<UUID, HashMap<String, Object>>();
  }

  public static void clear(Gamer gamer) {
    map.remove(gamer.getUUID());
  }

  public static void clear(Player player) {
    map.remove(player.getUniqueId());
  }

}
