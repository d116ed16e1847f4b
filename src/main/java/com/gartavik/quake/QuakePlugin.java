/*
 * Prepares the plugin's files, commands, hub and listeners on enable, and builds arenas, matches
 * and join signs from config.yml when the framework asks for them. items.yml and gui.yml are
 * checked for required keys; a file missing one is renamed to a *_original.yml backup and replaced
 * with the bundled copy. The server type picks one of two command sets and one of two listeners.
 * matchesList resolves arenas through getArenas() and signsList resolves matches through
 * getMatches(), so those lookups need the earlier lists already registered. Delayed tasks at ticks
 * 1, 2 and 3 log the loaded counts in that order.
 */
package com.gartavik.quake;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.model.Arena;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.model.JoinSign;
import com.gartavik.framework.model.Match;
import com.gartavik.framework.server.Server;
import com.gartavik.framework.server.Type;
import com.gartavik.framework.setting.MatchSettings;
import com.gartavik.framework.util.CommandFactory;
import com.gartavik.framework.util.ConvertUtils;
import com.gartavik.framework.util.Message;
import com.gartavik.framework.util.Utils;
import com.gartavik.framework.wrapper.Region;
import com.gartavik.quake.command.CloudEscapeQuakeCommands;
import com.gartavik.quake.command.QuakeAdminCommands;
import com.gartavik.quake.command.QuakeCommands;
import com.gartavik.quake.listener.CloudEscapeQuakeListener;
import com.gartavik.quake.listener.QuakeListener;
import com.gartavik.quake.manager.CommoditiesManager;
import com.gartavik.quake.model.QuakeArena;
import com.gartavik.quake.model.QuakeHub;
import com.gartavik.quake.model.QuakeMatch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class QuakePlugin extends Plugin {
    private CommandFactory commandFactory;

    @Override
    public void onEnable() {
        super.onEnable();

        // Both paths point into the plugin's data folder; the files may not exist yet and are
        // checked below.
        File itemFile = new File(getDataFolder(), "items.yml");
        File guiFile = new File(getDataFolder(), "gui.yml");

        File configFile = new File(getDataFolder(), "config.yml");

        // Defaults are copied and written only when config.yml is absent, so an existing config is
        // never overwritten here.
        if (!configFile.exists()) {
            getConfig().options().copyDefaults(true);
            saveDefaultConfig();
        }

        if (itemFile.exists()) {
            FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(itemFile);
            boolean reset = false;

            // Keys "1" to "4" must all be present; a single missing key, e.g. "3", marks the whole
            // file for reset.
            for (int id = 1; id <= 4; id++) {
                if (fileConfiguration.get(String.valueOf(id)) == null) {
                    reset = true;
                }
            }

            if (reset) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "The file items.yml does not contain one or more than one default attachment(s) with ID 1~4.");
                // Any earlier backup is deleted first so the rename has no existing file at its
                // target.
                File itemFileOriginal = new File(getDataFolder(), "items_original.yml");
                if (itemFileOriginal.exists()) {
                    itemFileOriginal.delete();
                }
                itemFile.renameTo(itemFileOriginal);

                // With replace set to false, the bundled file is written only because the rename
                // has just freed the name items.yml.
                saveResource("items.yml", false);

                Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "The file items.yml is now reset. For reference, the original items.yml has been renamed to items_original.yml.");
            }
        } else {
            // A missing items.yml is created from the bundled resource of the same name.
            saveResource(itemFile.getName(), false);
        }

        if (guiFile.exists()) {
            FileConfiguration fileConfiguration = YamlConfiguration.loadConfiguration(guiFile);
            boolean reset = false;

            // All five row counts are required; one null among them resets the whole file, as with
            // items.yml.
            if (fileConfiguration.get("shop_rows") == null ||
                    fileConfiguration.get("case_rows") == null ||
                    fileConfiguration.get("sight_rows") == null ||
                    fileConfiguration.get("barrel_rows") == null ||
                    fileConfiguration.get("trigger_rows") == null) {
                reset = true;
            }

            if (reset) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "The file gui.yml does not contain one or more than one gui setting(s).");
                File guiFileOriginal = new File(getDataFolder(), "gui_original.yml");
                if (guiFileOriginal.exists()) {
                    guiFileOriginal.delete();
                }
                guiFile.renameTo(guiFileOriginal);

                saveResource("gui.yml", false);

                Bukkit.getConsoleSender().sendMessage(ChatColor.GOLD + "The file gui.yml is now reset. For reference, the original gui.yml has been renamed to gui_original.yml.");
            }
        } else {
            saveResource(guiFile.getName(), false);
        }

        // commandFactory must be set here before onCommand can delegate to it.
        commandFactory = new CommandFactory(this);
        commandFactory.registerCommands(new QuakeAdminCommands());

        // Admin commands are always registered; exactly one of the two player command sets is
        // added, chosen by server type.
        if (Server.of(Type.CLOUDESCAPE)) {
            commandFactory.registerCommands(new CloudEscapeQuakeCommands());
        } else {
            commandFactory.registerCommands(new QuakeCommands());
        }

        CommoditiesManager.load();

        // Without a "hub" section the hub stays a QuakeHub with null region and spawn; with an
        // invalid one it becomes null, so later code sees two different "no hub" states.
        hub = new QuakeHub(null, null);
        if (getConfig().get("hub") != null) {
            hub = new QuakeHub(new Region(ConvertUtils.stringToLocation(getConfig().getString("hub.region_coordinate1")), ConvertUtils.stringToLocation(getConfig().getString("hub.region_coordinate2"))), ConvertUtils.stringToLocation(getConfig().getString("hub.spawn_coordinate")));
            // The spawn string is parsed again here and checked together with both region corners.
            if (!Utils.locationsValid(ConvertUtils.stringToLocation(getConfig().getString("hub.spawn_coordinate")), hub.getRegion().getFirst(), hub.getRegion().getSecond())) {
                hub = null;
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Some information of hub is invalid. Could not initialize the hub.");
            }
        }

        // The same server-type test as for commands picks the matching listener.
        if (Server.of(Type.CLOUDESCAPE)) {
            new CloudEscapeQuakeListener();
        } else {
            new QuakeListener();
        }
    }

    @Override
    public void onDisable() {
        // The framework first saves the players still online and stops the join signs, so the
        // cost of leaving a running match at shutdown is not saved.
        super.onDisable();

        // Every gamer of every loaded match is made to quit and is told the reason.
        for (Match match : getMatches().values()) {
            for (Gamer gamer : match.getGamers()) {
                match.quit(gamer.getPlayer());
                gamer.sendMessage(Message.ERROR.formatMessage("Server is shutting down!"));
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // All commands go through the factory, which dispatches to the annotated methods
        // registered in onEnable.
        return commandFactory.handleCommand(sender, label, command, args);
    }

    @Override
    protected List<Arena> arenasList() {
        ArrayList<Arena> list = new ArrayList<>();

        // No "arenas" section yields an empty list, and no count message is scheduled.
        if (getConfig().getConfigurationSection("arenas") == null) {
            return list;
        }

        // Each key under "arenas" is one arena; a failure while reading or building one entry logs
        // its key and skips only that entry.
        for (String name : getConfig().getConfigurationSection("arenas").getKeys(false)) {
            try {
                QuakeArena arena = new QuakeArena(getConfig().getString("arenas." + name + ".id"), getConfig().getString("arenas." + name + ".name"), getConfig().getString("arenas." + name + ".world"), ConvertUtils.stringListToCoordinateList(getConfig().getStringList("arenas." + name + ".spawns")));
                list.add(arena);
            } catch (Exception e) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error occurred when loading arena " + name + "!");
            }
        }

        // The count is read one tick later from getArenas(), so it reports what the framework
        // registered rather than the size of this list.
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getConsoleSender().sendMessage(getArenas().size() + " arena(s) loaded.");
            }
        }.runTaskLater(this, 1L);

        return list;
    }

    @Override
    protected List<Match> matchesList() {
        ArrayList<Match> list = new ArrayList<>();

        if (getConfig().getConfigurationSection("matches") == null) {
            return list;
        }

        for (String name : getConfig().getConfigurationSection("matches").getKeys(false)) {
            try {
                // Minimum and maximum player counts are stored as strings and parsed; a
                // non-numeric value throws, and the catch below skips that match.
                MatchSettings matchSettings = new MatchSettings(Integer.valueOf(getConfig().getString("matches." + name + ".minimum_players")),
                        Integer.valueOf(getConfig().getString("matches." + name + ".maximum_players")));
                // Every match uses the same global countdown, disables player damage and ignores
                // the listed causes.
                matchSettings.setAllowPlayerDamage(false);
                matchSettings.setCountdown(getConfig().getInt("settings.countdown"));
                matchSettings.setIgnoredDamages(new EntityDamageEvent.DamageCause[]{
                        EntityDamageEvent.DamageCause.CUSTOM,
                        EntityDamageEvent.DamageCause.FALL,
                        EntityDamageEvent.DamageCause.FALLING_BLOCK,
                        EntityDamageEvent.DamageCause.DROWNING,
                        EntityDamageEvent.DamageCause.LIGHTNING,
                        EntityDamageEvent.DamageCause.MAGIC,
                        EntityDamageEvent.DamageCause.MELTING,
                        EntityDamageEvent.DamageCause.POISON,
                        EntityDamageEvent.DamageCause.STARVATION,
                        EntityDamageEvent.DamageCause.SUICIDE,
                        EntityDamageEvent.DamageCause.THORNS,
                        EntityDamageEvent.DamageCause.WITHER
                });
                // The "arena" value is used as a key into the arenas already loaded by arenasList.
                QuakeMatch match = new QuakeMatch(getConfig().getString("matches." + name + ".id"), getArenas().get(getConfig().getString("matches." + name + ".arena")), matchSettings);
                list.add(match);
            } catch (Exception e) {
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error occurred when loading match " + name + "!");
            }
        }

        // Two ticks of delay puts this message after the arena count.
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getConsoleSender().sendMessage(getMatches().size() + " match(es) loaded.");
            }
        }.runTaskLater(this, 2L);

        return list;
    }

    @Override
    protected List<JoinSign> signsList() {
        ArrayList<JoinSign> list = new ArrayList<>();

        // Each entry is "matchId@location", the location itself containing one "@"
        for (String string : getConfig().getStringList("signs")) {
            try {
                // A trial parse: an entry with fewer than three "@"-separated parts throws here,
                // and the sign is skipped. For "a@b@c" the match id is "a" and the location string
                // is "b@c".
                ConvertUtils.stringToLocation(string.split("@")[1] + "@" + string.split("@")[2]);
                getMatches().get(string.split("@")[0]);
            } catch (Exception e) {
                // The error message shows all after the first "@", so it works with any number of parts.
                Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error occurred when loading sign at " + string.substring(string.indexOf("@") + 1).replace(",", ", "));
                continue;
            }
            // The entry is split and parsed again to build the sign now that it is known to parse.
            JoinSign joinSign = new JoinSign(ConvertUtils.stringToLocation(string.split("@")[1] + "@" + string.split("@")[2]), getMatches().get(string.split("@")[0]));
            list.add(joinSign);
        }

        // Three ticks of delay prints this after both the arena and match counts.
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getConsoleSender().sendMessage(getJoinSigns().size() + " joinsign(s) loaded.");
            }
        }.runTaskLater(this, 3L);

        return list;
    }
}
