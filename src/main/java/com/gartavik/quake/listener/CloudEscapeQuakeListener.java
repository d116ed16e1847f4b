/*
 * Locks down players on the CloudEscape server who are outside a match and manages Quake join
 * signs. The constructor registers the listener with Bukkit, so creating an instance switches
 * every handler on. Non-ops lose commands from a blocklist and inventory clicks, and non-admins
 * cannot drop or pick up items. Chat from players not in a match either becomes a pet name, when a
 * per-player flag is set, or goes to other gamers not in a match with a rank prefix. A sign whose
 * first line is "[quake]" becomes a join sign. It is kept in InfoManager and in the config list
 * "signs" as "match@location", and breaking it removes both.
 */
package com.gartavik.quake.listener;

import com.dsh105.echopet.api.EchoPetAPI;
import com.dsh105.echopet.compat.api.event.PetMenuOpenEvent;
import com.gartavik.framework.Plugin;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.manager.VariableManager;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.model.JoinSign;
import com.gartavik.framework.util.ConvertUtils;
import com.gartavik.framework.util.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class CloudEscapeQuakeListener implements Listener {
    /**
     * Each entry is matched as a substring of the lowercased message, so entries must be
     * lowercase; "/pet" also catches "/pets" and "/petshop", and "/minecraft:" catches every
     * namespaced command.
     */
    private List<String> blockedCommands = new ArrayList<>(Arrays.asList("/pet", "/ec", "/minecraft:", "/?", "/pl"));

    public CloudEscapeQuakeListener() {
        // Each instance registers itself, so creating two would run every handler twice.
        Bukkit.getPluginManager().registerEvents(this, Plugin.INSTANCE);
    }

    @EventHandler
    public void onPetMenuOpen(PetMenuOpenEvent event) {
        event.setCancelled(true);
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        final EchoPetAPI api = EchoPetAPI.getAPI();
        if (api.hasPet(event.getPlayer())) {
            // Waits 5 ticks so the teleport runs after the respawn has been applied, and reads the
            // respawn location then, after other handlers may have changed it.
            new BukkitRunnable() {
                @Override
                public void run() {
                    api.teleportPet(api.getPet(event.getPlayer()), event.getRespawnLocation());
                }
            }.runTaskLater(Plugin.INSTANCE, 5);
        }
    }

    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (event.getPlayer().isOp()) return;
        // Ops skip this loop entirely; for everyone else the first matching entry, in any case,
        // cancels the command and ends the check.
        for (String command : blockedCommands) {
            if (event.getMessage().toLowerCase().contains(command)) {
                event.setCancelled(true);
                Bukkit.getServer().dispatchCommand(event.getPlayer(), "/random command oh yeah");
                return;
            }
        }
    }

    /**
     * LOWEST priority cancels the click before other handlers run, so they already see it
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getWhoClicked().isOp()) return;
        event.setCancelled(true);
    }

    /**
     * Players in a match return without cancelling, leaving their chat to the match listener;
     * everyone else has the event cancelled and the message re-sent by hand below.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        if (InfoManager.getGamer(event.getPlayer()).isPlaying()) {
            return;
        }
        event.setCancelled(true);
        // While the flag is set, the next message is used as the pet name instead of being
        // chatted. The flag is cleared whether the name is accepted or rejected, so each arming
        // allows one attempt.
        if (VariableManager.get(event.getPlayer(), "settingPetName", false)) {
            // A 32-character name is accepted; a 33-character one is rejected.
            if (event.getMessage().length() > 32) {
                event.getPlayer().sendMessage(Message.ERROR.formatMessage("This name is too long!"));
            } else {
                EchoPetAPI api = EchoPetAPI.getAPI();
                api.getPet(event.getPlayer()).setPetName(event.getMessage());
                event.getPlayer().sendMessage(Message.PERSONAL.formatMessage("Name set."));
            }
            VariableManager.set(event.getPlayer(), "settingPetName", false);
            return;
        }
        String prefix = "&7";
        String color = "&7";
        if (event.getPlayer().hasPermission("quake.vip")) {
            prefix = "&6&lVIP&r &r";
            color = "&r";
        }
        // Checked after VIP so that a player holding both permissions gets the OWNER prefix.
        if (event.getPlayer().hasPermission("quake.admin")) {
            prefix = "&b&lOWNER&r &r";
            color = "&r";
        }
        for (Gamer gamer : InfoManager.getGamers()) {
            if (gamer.isPlaying()) continue;
            // The message goes only to gamers not in a match. For non-ops, "&" plus one digit,
            // comma or letter of either case is stripped, so "&ahi" and "&Ahi" become "hi".
            gamer.sendMessage(prefix + event.getPlayer().getName() + color + ": " + (event.getPlayer().isOp() ? event.getMessage() : event.getMessage().replaceAll("(?i)&[0-9,a-z]", "")));
        }
    }

    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        if (event.getPlayer().hasPermission("quake.admin")) return;
        event.setCancelled(true);
    }

    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        if (event.getPlayer().hasPermission("quake.admin")) return;
        event.setCancelled(true);
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        // The first line is compared ignoring case, so "[QUAKE]" also works; the second line must
        // name an existing match.
        if (!event.getLine(0).equalsIgnoreCase("[quake]")) {
            return;
        }
        // A non-admin gets no message, and the sign is kept as ordinary text.
        if (!event.getPlayer().hasPermission("quake.admin")) {
            return;
        }
        if (InfoManager.getMatch(event.getLine(1)) == null) {
            event.getPlayer().sendMessage(Message.ERROR.formatMessage("This match does not exist!"));
            return;
        }
        event.getPlayer().sendMessage(Message.PERSONAL.formatMessage("Joinsign created."));
        JoinSign joinSign = new JoinSign(event.getBlock().getLocation(), InfoManager.getMatch(event.getLine(1)));
        InfoManager.addJoinSign(joinSign);
        joinSign.startUpdating();

        List<String> elements = new ArrayList<>(InfoManager.getConfig().getStringList("signs"));
        // For a sign naming the match "arena1", the stored entry is "arena1@" followed by the
        // block location as ConvertUtils formats it.
        elements.add(event.getLine(1) + "@" + ConvertUtils.locationToString(event.getBlock().getLocation()));
        InfoManager.getConfig().set("signs", elements);
        InfoManager.saveConfig();
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (event.getPlayer() == null) return;
        if (event.getBlock().getState() == null) return;
        if (!(event.getBlock().getState() instanceof Sign)) return;
        if (!InfoManager.hasJoinSign(event.getBlock().getLocation())) {
            return;
        }

        // Non-admins cannot break a registered join sign; other signs break normally.
        if (!event.getPlayer().hasPermission("quake.admin")) {
            event.setCancelled(true);
            return;
        }
        event.getPlayer().sendMessage(Message.PERSONAL.formatMessage("Joinsign removed."));
        // Walks a copy so that removeJoinSign can change InfoManager's list while the loop runs.
        for (JoinSign joinSign : new ArrayList<>(InfoManager.getJoinSigns())) {
            if (joinSign.getSign().getLocation().equals(event.getBlock().getLocation())) {
                InfoManager.removeJoinSign(joinSign);
                joinSign.stopUpdating();
            }
        }

        List<String> elements = new ArrayList<>(InfoManager.getConfig().getStringList("signs"));
        List<String> removes = new ArrayList<>();
        for (String element : elements) {
            // Every entry containing this location's text is matched, so duplicate entries for the
            // same block are all dropped.
            if (element.contains(ConvertUtils.locationToString(event.getBlock().getLocation()))) {
                removes.add(element);
            }
        }
        // Removal happens in a second pass because removing from elements while iterating over it
        // would throw ConcurrentModificationException.
        for (String element : removes) {
            elements.remove(element);
        }
        InfoManager.getConfig().set("signs", elements);
        InfoManager.saveConfig();
    }
}
