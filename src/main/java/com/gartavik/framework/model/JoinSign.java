/*
 * Binds a sign block to a match. Right-clicking the sign calls match.tryJoin. Once startUpdating
 * runs, a repeating task rewrites the sign's four lines with the match state, arena name, match id
 * and player count. Each instance registers itself as its own event listener, so every interact
 * event reaches every sign, and the location check picks the one that was clicked. If the block is
 * not a sign at construction, the instance removes itself from the registry and the config,
 * registers no listener and binds no match.
 */
package com.gartavik.framework.model;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.util.ConvertUtils;
import com.gartavik.framework.util.Message;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class JoinSign implements Listener {

  private Sign sign;
  private Match match;
  private BukkitRunnable runnable;

  /**
   * The removal runs now and again one tick later, which also catches a caller that adds this sign
   * to the list after the constructor returns. Config entries containing the location string from
   * ConvertUtils are dropped, so every entry for that block is removed.
   */
  public JoinSign(Location location, Match match) {
    try {
      sign = (Sign) location.getBlock().getState();
    } catch (Exception ex) {
      InfoManager.removeJoinSign(this);
      new BukkitRunnable() {
        @Override
        public void run() {
          InfoManager.removeJoinSign(JoinSign.this);
        }
      }.runTaskLater(Plugin.INSTANCE, 1L);
      Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "The sign at " + location.getWorld().getName() + "@" + location.getX() + "," + location.getY() + "," + location.getZ() + " no longer exists, automatically removed it from config.");
      List<String> elements = new ArrayList<String>(InfoManager.getConfig().getStringList("signs"));
      List<String> removes = new ArrayList<String>();
      for (String element : elements)
        if (element.contains(ConvertUtils.locationToString(location)))
          removes.add(element);
      for (String element : removes)
        elements.remove(element);
      InfoManager.getConfig().set("signs", elements);
      InfoManager.saveConfig();
      return;
    }
    this.match = match;
    Plugin.INSTANCE.getServer().getPluginManager().registerEvents(this, Plugin.INSTANCE);
  }

  @EventHandler
  public void handleSignClick(PlayerInteractEvent event) {
    // Line index 2 is the line startUpdating fills with the match id, so a sign must show the id
    // to be clickable. The location check then tells apart signs for the same match.
    if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
      if (event.getClickedBlock() == null) return;
      if (!(event.getClickedBlock().getState() instanceof Sign)) return;
      if (!((Sign) event.getClickedBlock().getState()).getLine(2).equalsIgnoreCase(match.getId()))
        return;
      if (!event.getClickedBlock().getLocation().equals(sign.getLocation())) return;
      match.tryJoin(event.getPlayer());
    }
  }

  public void startUpdating() {
    runnable = new BukkitRunnable() {
      @Override
      public void run() {
        try {
          if (match == null) {
            sign.setLine(1, Message.NORMAL.formatMessage("&4&l- ERROR -"));
            sign.setLine(2, "Not available");
            sign.update();
            return;
          }
          sign.setLine(0, Message.NORMAL.formatMessage(match.getState().getDisplay()));
          sign.setLine(1, match.getArena().getName());
          sign.setLine(2, match.getId());
          sign.setLine(3, match.getNumberOfGamers() + "/" + match.getSettings().getMaximumPlayers());
          sign.update();
        } catch (Exception ex) {
          InfoManager.removeJoinSign(JoinSign.this);
          stopUpdating();
        }
      }
    };
    // Runs on the main thread every 10 ticks, as block states may only be changed there.
    runnable.runTaskTimer(Plugin.INSTANCE, 10L, 10L);
  }

  /**
   * Must only be called after startUpdating, since runnable is assigned only there.
   */
  public void stopUpdating() {
    runnable.cancel();
    HandlerList.unregisterAll(this);
  }

  public Sign getSign() {
    return sign;
  }

  public Match getMatch() {
    return match;
  }

}
