/*
 * Builds a player's railgun from their four chosen attachments and, unless it is made as a
 * reference copy, listens for that player's clicks to fire it. The constructor reads the slot ids
 * from DataManager and takes the held item from the case, the color from the sight, the firework
 * shape from the barrel and the speed from the trigger. It turns burst on if the player owns
 * commodity 1001. A right click calls use on the player's QuakeMatch, with two more delayed calls
 * in burst mode, while a left click toggles walk speed for zoom on CloudEscape servers. destroy
 * unregisters the listener, and onInteract calls it once the gamer is no longer playing.
 */
package com.gartavik.quake.model;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.enums.State;
import com.gartavik.framework.manager.DataManager;
import com.gartavik.framework.model.Commodity;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.server.Server;
import com.gartavik.framework.server.Type;
import com.gartavik.quake.manager.CommoditiesManager;
import com.gartavik.quake.model.attachment.Barrel;
import com.gartavik.quake.model.attachment.Case;
import com.gartavik.quake.model.attachment.Sight;
import com.gartavik.quake.model.attachment.Trigger;

import java.util.ArrayList;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class Railgun implements Listener {
    private Gamer gamer;

    // Real data
    private ItemStack itemStack = new ItemStack(Material.WOOD_HOE);
    /**
     * These defaults hold only until the constructor overwrites them from the attachments.
     */
    private Color color = Color.YELLOW;
    private FireworkEffect.Type type = FireworkEffect.Type.BALL;
    private int speed = 30;

    private boolean burst = false;
    private boolean zoom =  false;

    /**
     * When reference is true the gun is not registered as a listener, so its values can be read
     * but it never reacts to clicks.
     */
    public Railgun(Gamer gamer, boolean reference) {
        this.gamer = gamer;

        // These are the same defaults that CommoditiesManager.hasPlayerChosen writes, so ids 1 to
        // 4 must be a case, a sight, a barrel and a trigger.
        if (DataManager.get(gamer, "railgun", null) == null) {
            DataManager.set(gamer, "railgun.cases", "1");
            DataManager.set(gamer, "railgun.sights", "2");
            DataManager.set(gamer, "railgun.barrels", "3");
            DataManager.set(gamer, "railgun.triggers", "4");
        }

        // Each stored id must name a registered commodity of the matching type. Otherwise the cast
        // throws ClassCastException, or a missing id gives null and the getter calls below throw.
        Case casey = (Case) CommoditiesManager.getCommodity(Integer.valueOf(DataManager.get(gamer, "railgun.cases", "1")));
        Sight sight = (Sight) CommoditiesManager.getCommodity(Integer.valueOf(DataManager.get(gamer, "railgun.sights", "2")));
        Barrel barrel = (Barrel) CommoditiesManager.getCommodity(Integer.valueOf(DataManager.get(gamer, "railgun.barrels", "3")));
        Trigger trigger = (Trigger) CommoditiesManager.getCommodity(Integer.valueOf(DataManager.get(gamer, "railgun.triggers", "4")));

        ItemStack railgun = new ItemStack(casey.getItemStack().clone());
        ItemMeta meta = railgun.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + "" + ChatColor.BOLD + "Railgun");
        // Reload time is the trigger speed divided by 20, so a speed of 30 shows as "1.5s".
        meta.setLore(new ArrayList<String>(Arrays.asList(
                ChatColor.translateAlternateColorCodes('&', "&lCase: &r" + casey.getName()),
                ChatColor.translateAlternateColorCodes('&', "&lSight: &r" + sight.getName()),
                ChatColor.translateAlternateColorCodes('&', "&lBarrel: &r" + barrel.getName()),
                ChatColor.translateAlternateColorCodes('&', "&lTrigger: &r" + trigger.getName()),
                ChatColor.translateAlternateColorCodes('&', "&lReload time: &r" + ((float) trigger.getSpeed() / 20) + "s")
        )));
        // The held item is a fresh clone of the case item carrying this meta, so the case's own
        // item stack is left unchanged.
        itemStack = casey.getItemStack().clone();
        itemStack.setItemMeta(meta);

        this.color = sight.getColor();
        this.type = barrel.getType();
        this.speed = trigger.getSpeed();
        // Owning the Burst Fire upgrade, which only the CloudEscape shop sells, makes every shot a
        // burst.
        Commodity burstFire = CommoditiesManager.getCommodity(1001);
        this.burst = burstFire != null && CommoditiesManager.hasPlayerBought(gamer.getUUID(), burstFire);

        if (!reference)
            Bukkit.getPluginManager().registerEvents(this, Plugin.INSTANCE);
    }

    public void destroy() {
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Every registered railgun receives every player's interact events. This check therefore
        // runs before the owner filter and unregisters the gun on any event once its gamer stops
        // playing.
        if (!gamer.isPlaying()) {
            destroy();
            return;
        }

        if (!event.getPlayer().getUniqueId().equals(gamer.getUUID()))
            return;

        // Only an item whose color-stripped display name is "Railgun", ignoring letter case,
        // counts as the gun; other held items and empty hands are ignored.
        if (event.getItem() == null || !event.getItem().hasItemMeta() || !event.getItem().getItemMeta().hasDisplayName() || !ChatColor.stripColor(event.getItem().getItemMeta().getDisplayName()).equalsIgnoreCase("Railgun"))
            return;

        // On servers other than CloudEscape a left click falls through to the right-click test
        // below and so does nothing.
        if (Server.of(Type.CLOUDESCAPE) && (event.getAction() == Action.LEFT_CLICK_AIR || event.getAction() == Action.LEFT_CLICK_BLOCK)) {
            // Zoom
            if (zoom) {
                // Only the two exact values 0.2 and -0.1 swap. Any other walk speed is left alone,
                // so zoom does nothing until the speed is back at one of them.
                if (event.getPlayer().getWalkSpeed() == 0.2f) {
                    event.getPlayer().setWalkSpeed(-0.1f);
                } else if (event.getPlayer().getWalkSpeed() == -0.1f)
                    event.getPlayer().setWalkSpeed(0.2f);
            }
        } else if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            // A shot is fired only when the player's experience bar is exactly empty.
            if (gamer.getPlayer().getExp() == 0.0F) {
                ((QuakeMatch) gamer.getMatch()).use(this, true);

                // Burst adds two more shots 2 and 4 ticks after the first, passing false where the
                // first shot passed true. Each is dropped if the gamer has left the match or the
                // match is no longer STARTED.
                if (burst) {
                    new BukkitRunnable() {
                        public void run() {
                            if (gamer == null || gamer.getMatch() == null || gamer.getMatch().getState() != State.STARTED)
                                return ;

                            ((QuakeMatch) gamer.getMatch()).use(Railgun.this, false);
                        }
                    }.runTaskLater(Plugin.INSTANCE, 2);

                    new BukkitRunnable() {
                        public void run() {
                            if (gamer == null || gamer.getMatch() == null || gamer.getMatch().getState() != State.STARTED)
                                return ;

                            ((QuakeMatch) gamer.getMatch()).use(Railgun.this, false);
                        }
                    }.runTaskLater(Plugin.INSTANCE, 4);
                }
            }
        }
    }

    public Gamer getGamer() {
        return gamer;
    }

    /**
     * Range is a fixed 25, the same for every attachment set.
     */
    public int getRange() {
        return 25;
    }

    public boolean isZoom() {
        return zoom;
    }

    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public FireworkEffect.Type getType() {
        return type;
    }

    public void setType(FireworkEffect.Type type) {
        this.type = type;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public boolean isBurst() {
        return burst;
    }

    public void setBurst(boolean burst) {
        this.burst = burst;
    }
}
