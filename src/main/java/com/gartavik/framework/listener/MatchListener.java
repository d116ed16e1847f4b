/*
 * Applies one match's rules to events caused by its players. Every handler first checks
 * match.isBelonged and ignores anyone outside the match. It then cancels or adjusts the event
 * according to the match settings and state. Handlers use the match field without a null check, so
 * setMatch must have been called before any event arrives. Chat stays inside the match, and damage
 * is blocked whenever the match is not STARTED. A death while waiting is undone by healing the
 * player and returning them to the arena lobby.
 */
package com.gartavik.framework.listener;

import com.gartavik.framework.enums.State;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.model.Match;

import java.util.Arrays;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

public class MatchListener implements Listener {

    private Match match;

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    /**
     * Registered at MONITOR, so it runs after other handlers, cancels the public chat and relays
     * the line only to the match; a line another handler cancelled is not relayed.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (event.isCancelled() || !match.isBelonged(event.getPlayer())) return;

        event.setCancelled(true);
        // Ops keep '&' colour codes. For others, '&' followed by a digit, comma or letter of
        // either case is removed, for example "&ahi" and "&Ahi" become "hi".
        match.broadcastMessage("&7" + event.getPlayer().getName() + ": " +
                (event.getPlayer().isOp() ? event.getMessage() : event.getMessage().replaceAll("(?i)&[0-9,a-z]", "")));
    }

    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        if (!match.isBelonged(event.getPlayer())) return;

        // The drop is allowed unless the settings forbid it, and the same pattern is used for
        // pickups, block placing and block breaking.
        if (!match.getSettings().allowDroppingItems()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        if (!match.isBelonged(event.getPlayer())) return;

        if (!match.getSettings().allowPickupItems()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event) {
        // Damage to entities other than players is never touched.
        if (!(event.getEntity() instanceof Player)) return;

        if (!match.isBelonged(event.getEntity())) return;
        
        if (match.getState() != State.STARTED) {
            event.setCancelled(true);

            // Cancelling alone would leave a player in the void below the world, so they are also
            // moved to the arena lobby, resolved in this match's world.
            if (event.getCause() == EntityDamageEvent.DamageCause.VOID) {
                event.getEntity().teleport(match.getArena().getLobby().of(match.getWorld()));
            }

            return;
        }

        // Deaths are handled in PlayerDeathEvent
        if (!match.getSettings().allowPlayerDamage() || Arrays.asList(match.getSettings().getIgnoredDamages()).contains(event.getCause())) {
            event.setCancelled(true);
        }

    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (!match.isBelonged(event.getEntity())) return;

        // A null death message suppresses the death broadcast for match players.
        event.setDeathMessage(null);

        if (match.getState() == State.WAITING) {
            // A death while waiting is reset: health goes back to 20, the player returns to the
            // lobby, no experience drops and the inventory is emptied.
            event.getEntity().setHealth(20);
            event.getEntity().teleport(match.getArena().getLobby().of(match.getWorld()));
            event.setDroppedExp(0);
            event.getEntity().getInventory().clear();
            return;
        }

        // Once the waiting phase is over, the settings decide separately whether experience and
        // items drop.
        if (!match.getSettings().allowDroppingExpOnDeath()) {
            event.setDroppedExp(0);
        }

        if (!match.getSettings().allowDroppingInventoryOnDeath()) {
            event.getDrops().clear();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        if (!match.isBelonged(event.getPlayer())) return;

        Gamer gamer = match.getGamer(event.getPlayer());

        // Only spectating gamers are handed to the match, which receives the respawn event itself.
        if (gamer.isSpectating()) {
            match.spectate(gamer.getPlayer(), event);
        }
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!match.isBelonged(event.getPlayer())) return;

        if (!match.getSettings().allowPlacingBlocks()) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (!match.isBelonged(event.getPlayer())) return;

        if (!match.getSettings().allowBreakingBlocks()) {
            event.setCancelled(true);
        }
    }
}
