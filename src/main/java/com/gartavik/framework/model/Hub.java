/*
 * Tracks a lobby area and switches players between hub and non-hub state as they walk in and out
 * of its region. The constructor starts a repeating task. For each online player not in a match,
 * it gives a HubBoard and saves the inventory when the player enters, and destroys the board and
 * restores the inventory when the player leaves. Subclasses hook in through in, out and getBoard.
 */
package com.gartavik.framework.model;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.board.Board;
import com.gartavik.framework.board.HubBoard;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.manager.InventoryManager;
import com.gartavik.framework.wrapper.Region;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Hub {

  protected Region region;
  protected Location spawn;

  public Hub(Region region, Location spawn) {
    this.region = region;
    this.spawn = spawn;
    // Fires every 10 ticks after a 10-tick delay. It cancels itself once InfoManager.getHub() is
    // no longer this instance, so replacing the hub stops the old poller. With a null region it
    // keeps running but does nothing.
    new BukkitRunnable() {
      @Override
      public void run() {
        if (InfoManager.getHub() == null || InfoManager.getHub() != Hub.this) cancel();
        else {
          if (Hub.this.region == null) return;
          for (Player player : Bukkit.getOnlinePlayers()) {
            Gamer gamer = InfoManager.getGamer(player);
            if (gamer == null) continue;
            if (gamer.isPlaying()) continue;
            if (!Hub.this.region.includes(player.getLocation())) {
              // Only players who were given a HubBoard are handled on exit, so players who never
              // entered are left alone.
              if (gamer.getBoard() instanceof HubBoard) {
                gamer.getBoard().destroy();
                gamer.setBoard(null);
                InventoryManager.restoreInventory(player);
                out(player);
              }
            } else {
              // Overrides of getBoard must return a HubBoard, or this branch runs again every
              // poll. A player who quit inside the hub keeps the copy saved before.
              if (!(gamer.getBoard() instanceof HubBoard)) {
                gamer.setBoard(getBoard(gamer));
                if (!InventoryManager.containsInventory(player)) InventoryManager.saveInventory(player);
                in(player);
              }
            }
          }
        }
      }
    }.runTaskTimer(Plugin.INSTANCE, 10L, 10L);
  }

  /**
   * Empty hooks for subclasses. The poller calls them after the board and inventory have been
   * swapped.
   */
  protected void in(Player player) {
  }

  protected void out(Player player) {
  }

  public Board getBoard(Gamer gamer) {
    return new HubBoard(gamer);
  }

  public boolean contains(Player player) {
    return getRegion().includes(player.getLocation());
  }

  public Region getRegion() {
    return region;
  }

  public void setRegion(Region region) {
    this.region = region;
  }

  /**
   * Falls back to the spawn of the server's first loaded world when no spawn is set.
   */
  public Location getSpawn() {
    return spawn != null ? spawn : Bukkit.getWorlds().get(0).getSpawnLocation();
  }

  public void setSpawn(Location spawn) {
    this.spawn = spawn;
  }

}
