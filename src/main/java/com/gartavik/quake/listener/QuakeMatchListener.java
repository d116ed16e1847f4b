/*
 * Handles chat, commands, death and respawn for players belonging to one Quake match. setMatch
 * must be called before any event arrives, since every handler reads the cast match field. Chat
 * from match members goes only to that match, and commands are limited to leaving. A player still
 * dead 3 seconds after dying is respawned by reflection into the server's player list. The respawn
 * event then picks a spawn point clear of nearby players, gives items and effects, and marks the
 * player red for 3 seconds.
 */
package com.gartavik.quake.listener;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.listener.MatchListener;
import com.gartavik.framework.model.Match;
import com.gartavik.framework.server.Server;
import com.gartavik.framework.server.Type;
import com.gartavik.framework.util.Message;
import com.gartavik.framework.util.RedFactory;
import com.gartavik.framework.util.Utils;
import com.gartavik.quake.model.QuakeArena;
import com.gartavik.quake.model.QuakeMatch;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class QuakeMatchListener extends MatchListener implements Listener {
    /**
     * The same match as the superclass holds, kept as QuakeMatch; it stays null until setMatch
     * runs.
     */
    private QuakeMatch match;

    @Override
    public void setMatch(Match match) {
        super.setMatch(match);

        // Throws ClassCastException if the match is not a QuakeMatch.
        this.match = (QuakeMatch) match;
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // Already-cancelled chat and chat from players outside this match are left alone.
        if (event.isCancelled() || !match.isBelonged(event.getPlayer())) {
            return;
        }
        event.setCancelled(true);
        String prefix = "&7";
        String color = "&7";
        // Rank prefixes apply only on the CLOUDESCAPE server type; elsewhere every name and
        // message stays gray.
        if (Server.of(Type.CLOUDESCAPE)) {
            if (event.getPlayer().hasPermission("quake.vip")) {
                prefix = "&6&lVIP&r &r";
                color = "&r";
            }
            if (event.getPlayer().hasPermission("quake.admin")) {
                prefix = "&b&lADMIN&r &r";
                color = "&r";
            }
        }
        match.broadcastMessage(prefix + event.getPlayer().getName() + color + ": " + (event.getPlayer().isOp() ? event.getMessage() : event.getMessage().replaceAll("(?i)&[0-9,a-z]", "")));
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (event.getPlayer().isOp()) return;
        if (!match.isBelonged(event.getPlayer())) return;
        // Only the exact leave and hub commands pass, ignoring case: "/leave" and "/lobby" on
        // CLOUDESCAPE, and "/quake leave" and "/quake hub" elsewhere, so "/leave now" is still
        // blocked.
        if (event.getMessage().equalsIgnoreCase(Server.of(Type.CLOUDESCAPE) ? "/leave" : "/quake leave") || event.getMessage().equalsIgnoreCase(Server.of(Type.CLOUDESCAPE) ? "/lobby" : "/quake hub")) {
            return;
        }
        event.setCancelled(true);
        event.getPlayer().sendMessage(Message.ERROR.formatMessage("Commands are not allowed in matches. To leave, type '" + (Server.of(Type.CLOUDESCAPE) ? "/leave" : "/quake leave") + "'."));

    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        // The superclass runs first, and its handling applies even to players outside this match.
        super.onPlayerDeath(event);
        if (!match.isBelonged(event.getEntity())) return;

        final Player player = event.getEntity();

        // Runs once after 3 * 20 = 60 ticks, which is 3 seconds at 20 ticks per second.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isDead()) {
                    this.cancel();
                    return;
                }
                // Force a respawn through the server's player list when the player is still dead
                try {
                    // Reaches the server-side player through getHandle, then its connection, the
                    // server and the player list. moveToWorld(player, 0, false) respawns the
                    // player into dimension 0. The class name comes from the handle's own package,
                    // so no version-specific import is needed.
                    Object nmsPlayer = player.getClass().getMethod("getHandle").invoke(player);
                    Object connection = nmsPlayer.getClass().getDeclaredField("playerConnection").get(nmsPlayer);
                    Class<?> entityPlayerClass = Class.forName(nmsPlayer.getClass().getPackage().getName() + ".EntityPlayer");
                    Field minecraftServer = connection.getClass().getDeclaredField("minecraftServer");
                    // The field is read through reflection and needs setAccessible; any failure is
                    // only printed, and the player stays dead.
                    minecraftServer.setAccessible(true);
                    Object server = minecraftServer.get(connection);
                    Object list = server.getClass().getDeclaredMethod("getPlayerList").invoke(server);
                    Method moveToWorld = list.getClass().getMethod("moveToWorld", entityPlayerClass, int.class, boolean.class);
                    moveToWorld.invoke(list, nmsPlayer, 0, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.runTaskLater(Plugin.INSTANCE, 3 * 20L);
    }

    @Override
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        super.onPlayerRespawn(event);
        if (!match.isBelonged(event.getPlayer())) return;

        Location spawn = ((QuakeArena) match.getArena()).getRandomSpawn().of(match.getWorld());

        // Draws up to 10 random spawns and stops at the first with no player within 10 blocks. If
        // all 10 have players nearby, the tenth draw is used anyway.
        boolean suitable = false;
        int i = 0;
        while (!suitable && i < 10) {
            i++;
            spawn = ((QuakeArena) match.getArena()).getRandomSpawn().of(match.getWorld());
            if (Utils.getNearbyPlayers(spawn, 10).length == 0) {
                suitable = true;
            }
        }

        event.setRespawnLocation(spawn);
        match.giveItemsAndEffects(event.getPlayer());
        // The effect and sound play at the chosen spawn, because setRespawnLocation has already
        // stored it.
        event.getPlayer().getWorld().playEffect(event.getRespawnLocation(), Effect.MOBSPAWNER_FLAMES, 5);
        event.getPlayer().getWorld().playSound(event.getRespawnLocation(), Sound.ENDERMAN_TELEPORT, 1, 0.5f);

        RedFactory.addRed(event.getPlayer());
        // The name is captured so that the delayed task removes the red mark by name 60 ticks
        // later, without holding the event.
        final String playerName = event.getPlayer().getName();
        new BukkitRunnable() {
            @Override
            public void run() {
                RedFactory.removeRed(playerName);
            }
        }.runTaskLater(Plugin.INSTANCE, 3 * 20L);
    }
}
