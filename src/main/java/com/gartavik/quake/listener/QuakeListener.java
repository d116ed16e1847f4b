/*
 * Guards the hub and manages Quake join signs. Drops and pickups by non-admins are cancelled only
 * while the player stands inside the hub region. A "[quake]" sign naming an existing match is
 * registered as a join sign, starts updating, and is saved to the config list "signs". Breaking a
 * registered join sign is limited to admins and removes it from InfoManager and the config.
 */
package com.gartavik.quake.listener;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.model.JoinSign;
import com.gartavik.framework.util.ConvertUtils;
import com.gartavik.framework.util.Message;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class QuakeListener implements Listener {
    public QuakeListener() {
        Bukkit.getPluginManager().registerEvents(this, Plugin.INSTANCE);
    }

    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        // With no hub, or a hub without a region, nothing is blocked anywhere.
        if (InfoManager.getHub() == null || InfoManager.getHub().getRegion() == null) return;
        if (!InfoManager.getHub().getRegion().includes(event.getPlayer().getLocation())) return;
        // The region test comes first, so admins and non-admins alike drop items freely outside
        // the hub.
        if (event.getPlayer().hasPermission("quake.admin")) return;
        event.setCancelled(true);
    }

    @EventHandler
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        if (InfoManager.getHub() == null || InfoManager.getHub().getRegion() == null) return;
        if (!InfoManager.getHub().getRegion().includes(event.getPlayer().getLocation())) return;
        if (event.getPlayer().hasPermission("quake.admin")) return;
        event.setCancelled(true);
    }

    @EventHandler
    public void onSignChange(SignChangeEvent event) {
        if (!event.getLine(0).equalsIgnoreCase("[quake]")) {
            return;
        }
        if (!event.getPlayer().hasPermission("quake.admin")) {
            return;
        }
        // The match is looked up again on the next step, so the name on the second line must
        // resolve both times.
        if (InfoManager.getMatch(event.getLine(1)) == null) {
            event.getPlayer().sendMessage(Message.ERROR.formatMessage("This match does not exist!"));
            return;
        }
        event.getPlayer().sendMessage(Message.PERSONAL.formatMessage("Joinsign created."));
        JoinSign joinSign = new JoinSign(event.getBlock().getLocation(), InfoManager.getMatch(event.getLine(1)));
        InfoManager.addJoinSign(joinSign);
        // Starts updating before the config is saved, so the sign is live even if saving fails.
        joinSign.startUpdating();

        List<String> elements = new ArrayList<>(InfoManager.getConfig().getStringList("signs"));
        // Entries are "matchName@location"; the break handler finds them again by the location
        // part alone.
        elements.add(event.getLine(1) + "@" + ConvertUtils.locationToString(event.getBlock().getLocation()));
        InfoManager.getConfig().set("signs", elements);
        InfoManager.saveConfig();
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Breaks with no player, and blocks that are not signs, fall through untouched.
        if (event.getPlayer() == null) return;
        if (event.getBlock().getState() == null) return;
        if (!(event.getBlock().getState() instanceof Sign)) return;
        if (!InfoManager.hasJoinSign(event.getBlock().getLocation())) {
            return;
        }

        if (!event.getPlayer().hasPermission("quake.admin")) {
            event.setCancelled(true);
            return;
        }
        event.getPlayer().sendMessage(Message.PERSONAL.formatMessage("Joinsign removed."));
        // Iterates a copy because removeJoinSign changes InfoManager's collection while the loop
        // runs; stopUpdating follows removal for each match.
        for (JoinSign joinSign : new ArrayList<>(InfoManager.getJoinSigns())) {
            if (joinSign.getSign().getLocation().equals(event.getBlock().getLocation())) {
                InfoManager.removeJoinSign(joinSign);
                joinSign.stopUpdating();
            }
        }

        List<String> elements = new ArrayList<>(InfoManager.getConfig().getStringList("signs"));
        List<String> removes = new ArrayList<>();
        // Collects matches first and removes them afterwards, so that elements is not changed
        // during iteration.
        for (String element : elements) {
            if (element.contains(ConvertUtils.locationToString(event.getBlock().getLocation()))) {
                removes.add(element);
            }
        }
        for (String element : removes) {
            elements.remove(element);
        }
        // The filtered list replaces the old one and is written out at once, so a removed sign is
        // not recreated from the config.
        InfoManager.getConfig().set("signs", elements);
        InfoManager.saveConfig();
    }
}
