/*
 * Tracks players as they join and quit. The listener registers itself with the plugin when
 * constructed. On join, a gamer is added through InfoManager unless the player is banned. On quit,
 * the gamer's data is saved, the player leaves any match they are playing, and only then is the
 * gamer removed.
 */
package com.gartavik.framework.listener;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.model.Gamer;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class GeneralListener implements Listener {

    public GeneralListener() {
        Bukkit.getServer().getPluginManager().registerEvents(this, Plugin.INSTANCE);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (event.getPlayer().isBanned()) return;

        InfoManager.addGamer(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Gamer gamer = InfoManager.getGamer(event.getPlayer());

        // A player with no registered gamer is skipped entirely.
        if (gamer == null) return;

        // Saving comes before the match quit, so whatever that quit changes on the gamer is not in
        // this save.
        gamer.saveData();

        if (gamer.isPlaying()) {
            gamer.getMatch().quit(gamer.getPlayer());
        }

        // Removal comes last, so the gamer stays registered while the match quit runs.
        InfoManager.removeGamer(event.getPlayer());
    }
}
