/*
 * Stores per-player key/value data in data.yml in the plugin's data folder, under paths of the
 * form "<uuid>.<key>". Every public method first calls checkConfigLoaded, which reloads the file
 * from disk into the shared static config, and every write is followed at once by saveConfig, so
 * each call sees what the previous call saved. The UUID, Gamer and Player overloads differ only in
 * how they obtain the UUID. get returns the stored value as a string, and writes the given default
 * first when the path is empty.
 */
package com.gartavik.framework.manager;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.model.Gamer;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class DataManager {

  private static FileConfiguration config;
  private static File file;

  /**
   * Despite the name, this always rebuilds both file and config from disk. loadConfiguration gives
   * an empty configuration when data.yml does not exist yet.
   */
  private static void checkConfigLoaded() {
    file = new File(Plugin.INSTANCE.getDataFolder(), "data.yml");
    config = YamlConfiguration.loadConfiguration(file);
  }

  /**
   * Failures are only logged, so the caller is not told, and the next reload reads the older file.
   */
  private static void saveConfig() {
    try {
      config.save(file);
    } catch (IOException e) {
      e.printStackTrace();
      Bukkit.getLogger().log(Level.SEVERE, "Could not save data for players!");
    }
  }

  /**
   * Example: with nothing stored at "<uuid>.coins", get(uuid, "coins", 0) stores 0 and returns
   * "0". Later calls return "0" through getString, whatever default they pass.
   */
  public static String get(UUID uuid, String key, Object value) {
    checkConfigLoaded();
    if (config.get(uuid.toString() + "." + key) == null) {
      set(uuid, key, value);
      return String.valueOf(value);
    } else {
      return config.getString(uuid.toString() + "." + key);
    }
  }

  public static String get(Gamer gamer, String key, Object value) {
    checkConfigLoaded();
    if (config.get(gamer.getUUID() + "." + key) == null) {
      set(gamer, key, value);
      return String.valueOf(value);
    } else {
      return config.getString(gamer.getUUID() + "." + key);
    }
  }

  public static String get(Player player, String key, Object value) {
    checkConfigLoaded();
    if (config.get(player.getUniqueId() + "." + key) == null) {
      set(player, key, value);
      return String.valueOf(value);
    } else {
      return config.getString(player.getUniqueId() + "." + key);
    }
  }

  public static void set(UUID uuid, String key, Object value) {
    checkConfigLoaded();
    config.set(uuid.toString() + "." + key, value);
    saveConfig();
  }

  public static void set(Gamer gamer, String key, Object value) {
    checkConfigLoaded();
    config.set(gamer.getUUID() + "." + key, value);
    saveConfig();
  }

  public static void set(Player player, String key, Object value) {
    checkConfigLoaded();
    config.set(player.getUniqueId() + "." + key, value);
    saveConfig();
  }

  /**
   * Setting a path to null deletes that key from the player's section.
   */
  public static void remove(UUID uuid, String key) {
    checkConfigLoaded();
    config.set(uuid.toString() + "." + key, null);
    saveConfig();
  }

  public static void remove(Gamer gamer, String key) {
    checkConfigLoaded();
    config.set(gamer.getUUID() + "." + key, null);
    saveConfig();
  }

  public static void remove(Player player, String key) {
    checkConfigLoaded();
    config.set(player.getUniqueId() + "." + key, null);
    saveConfig();
  }

  /**
   * Drops the player's whole section, which removes every key under that UUID at once.
   */
  public static void clear(UUID uuid) {
    checkConfigLoaded();
    config.set(uuid.toString(), null);
    saveConfig();
  }

  public static void clear(Gamer gamer) {
    checkConfigLoaded();
    config.set(gamer.getUUID().toString(), null);
    saveConfig();
  }

  public static void clear(Player player) {
    checkConfigLoaded();
    config.set(player.getUniqueId().toString(), null);
    saveConfig();
  }

}
