/*
 * Handles the Quake admin subcommands for arenas, matches and the hub, and replies only to player
 * senders. Each handler checks its argument count and the in-memory registry kept by InfoManager
 * before it changes anything. It then updates that registry, writes the same change into the
 * shared FileConfiguration, and saves it. A match can only use an arena that exists and has at
 * least one spawn, and an arena cannot be removed while any match still refers to it. The hub
 * wizard keeps each player's progress in VariableManager between repeated calls of the same
 * command.
 */
package com.gartavik.quake.command;

import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.manager.VariableManager;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.model.Match;
import com.gartavik.framework.setting.MatchSettings;
import com.gartavik.framework.util.CommandFactory.Command;
import com.gartavik.framework.util.CommandFactory.CommandArgs;
import com.gartavik.framework.util.ConvertUtils;
import com.gartavik.framework.util.Message;
import com.gartavik.framework.wrapper.Coordinate;
import com.gartavik.framework.wrapper.Region;
import com.gartavik.quake.model.QuakeArena;
import com.gartavik.quake.model.QuakeMatch;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;

/**
 * Keeps no fields of its own; every handler works through static calls to InfoManager and
 * VariableManager, so two admins running these commands share one registry and one config.
 */
public class QuakeAdminCommands {

    @Command(
            name = "quakeadmin",
            description = "Main admin command",
            usage = "/quakeadmin",
            permission = "quake.admin"
    )
    public void quakeadmin(CommandArgs args) {
        // Every handler below starts with this test and later calls getPlayer without checking, so
        // a console or other non-player sender is dropped here with no reply.
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("&b* Admin commands in &4&lQuake&r&b:"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quakeadmin arena create {id} {name} &7- Create an arena with specified info"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quakeadmin arena spawn {id} &7- Add current location as a spawn to an arena"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quakeadmin arena remove {id} &7- Remove an arena with specified id"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quakeadmin match create {id} {arenaId} {minimumPlayers} {maximumPlayers} &7- Create and run a match with specified info"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quakeadmin match remove {id} &7- Remove a match with specified id"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quakeadmin hub &7- Enter hub setup wizard"));
    }

    @Command(
            name = "quakeadmin.arena.create",
            description = "Create an arena with specified info",
            usage = "/quakeadmin arena create {id} {name}",
            permission = "quake.admin"
    )
    public void createArena(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        Player player = args.getPlayer();
        // Takes exactly two arguments, the id and then the name; any other count gets the usage
        // message and changes nothing.
        if (args.getArgs().length == 2) {
            String[] s = args.getArgs();
            String id = s[0], name = s[1];
            // Rejecting an id that is already registered keeps an existing arena, and its
            // "arenas.<id>" config section, from being overwritten.
            if (InfoManager.getArena(id) != null) {
                player.sendMessage(Message.ERROR.formatMessage("This id is already used!"));
                return;
            }
            // The world and the spawns start as null; spawnArena sets the world from the first
            // spawn, and createMatch treats a null spawn list the same as an empty one.
            QuakeArena arena = new QuakeArena(id, name, null, null);
            InfoManager.addArena(arena);
            FileConfiguration configuration = InfoManager.getConfig();
            // Only the id and the name are written at this point; spawnArena later adds the
            // "world" and "spawns" keys under the same "arenas.<id>" section.
            configuration.set("arenas." + id + ".id", id);
            configuration.set("arenas." + id + ".name", name);
            InfoManager.saveConfig();
            player.sendMessage(Message.PERSONAL.formatMessage("Arena created but no spawns set yet. Type '/quakeadmin arena spawn " + id + "' to add your current location as a spawn to this arena."));
        } else {
            player.sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quakeadmin arena create {id} {name}'."));
        }
    }

    @Command(
            name = "quakeadmin.arena.spawn",
            description = "Add your current location as a spawn to an arena",
            usage = "/quakeadmin arena spawn {id}",
            permission = "quake.admin"
    )
    public void spawnArena(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        Player player = args.getPlayer();
        if (args.getArgs().length == 1) {
            String[] s = args.getArgs();
            String id = s[0];
            // The cast assumes that every arena InfoManager returns is a QuakeArena.
            QuakeArena arena = (QuakeArena) InfoManager.getArena(s[0]);
            if (arena == null) {
                player.sendMessage(Message.ERROR.formatMessage("This arena does not exist!"));
                return;
            }
            FileConfiguration configuration = InfoManager.getConfig();
            // The first spawn fixes the arena's world, and it is saved to config at once. Later
            // spawns must be in that world, compared ignoring case, so an arena set in "Arena1"
            // accepts a player standing in "arena1". A player in any other world is refused, and
            // nothing is added or saved.
            if (arena.getWorldName() == null) {
                arena.setWorldName(args.getPlayer().getWorld().getName());
                configuration.set("arenas." + id + ".world", arena.getWorldName());
            } else if (!arena.getWorldName().equalsIgnoreCase(args.getPlayer().getWorld().getName())) {
                player.sendMessage(Message.ERROR.formatMessage("This location is not in the world of previous spawn(s)."));
                return;
            }
            // After each addition the whole spawn list is converted to strings and replaces the
            // "spawns" key. The saved list therefore always matches the in-memory list after
            // saveConfig, with no separate append.
            arena.addSpawn(new Coordinate(args.getPlayer().getLocation()));
            configuration.set("arenas." + id + ".spawns", ConvertUtils.coordinateListToStringList(arena.getSpawns()));
            InfoManager.saveConfig();
            // The size is read after the addition, so the first successful call reports "Total
            // size: 1."
            player.sendMessage(Message.PERSONAL.formatMessage("Spawn added. Total size: " + arena.getSpawns().size() + "."));
        } else {
            player.sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quakeadmin arena spawn {id}'."));
        }
    }

    @Command(
            name = "quakeadmin.arena.remove",
            description = "Remove an arena with specified id",
            usage = "/quakeadmin arena remove {id}",
            permission = "quake.admin"
    )
    public void removeArena(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        Player player = args.getPlayer();
        if (args.getArgs().length == 1) {
            String[] s = args.getArgs();
            String id = s[0];
            QuakeArena arena = (QuakeArena) InfoManager.getArena(s[0]);
            if (arena == null) {
                player.sendMessage(Message.ERROR.formatMessage("This arena does not exist!"));
                return;
            }
            // Removal is refused while any match refers to this arena id, compared ignoring case.
            // Only the first such match is named, so an admin may need several rounds of match
            // removals before the arena can go.
            for (Match match : InfoManager.getMatches()) {
                if (match.getArena().getId().equalsIgnoreCase(id)) {
                    player.sendMessage(Message.ERROR.formatMessage("Match " + match.getId() + " is using this arena. Please remove the match first before removing the arena."));
                    return;
                }
            }
            // The arena is dropped from the registry first. Setting the whole "arenas.<id>"
            // section to null then clears the id, name, world and spawns in one step.
            InfoManager.removeArena(id);
            FileConfiguration configuration = InfoManager.getConfig();
            configuration.set("arenas." + id, null);
            InfoManager.saveConfig();
            player.sendMessage(Message.PERSONAL.formatMessage("Arena removed."));
        } else {
            player.sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quakeadmin arena remove {id}'."));
        }
    }

    @Command(
            name = "quakeadmin.match.create",
            description = "Create a match with specified info",
            usage = "/quakeadmin match create {id} {arenaId} {minimumPlayers} {maximumPlayers}",
            permission = "quake.admin"
    )
    public void createMatch(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        Player player = args.getPlayer();
        // Takes exactly four arguments: match id, arena id, minimum players and maximum players.
        if (args.getArgs().length == 4) {
            String[] s = args.getArgs();
            String id = s[0], arenaId = s[1];
            int minimumPlayers, maximumPlayers;
            // Both counts are parsed before any registry lookup, so a non-numeric count such as
            // "two" gets the usage message even when the ids are also wrong.
            try {
                minimumPlayers = Integer.parseInt(s[2]);
                maximumPlayers = Integer.parseInt(s[3]);
            } catch (NumberFormatException e) {
                player.sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quakeadmin match create {id} {arenaId} {minimumPlayers} {maximumPlayers}"));
                return;
            }
            // The checks run in this order: duplicate match id, missing arena, arena without
            // spawns, then the player-count range. The admin sees only the first problem found.
            if (InfoManager.getMatch(id) != null) {
                player.sendMessage(Message.ERROR.formatMessage("This id is already used!"));
                return;
            }
            if (InfoManager.getArena(arenaId) == null) {
                player.sendMessage(Message.ERROR.formatMessage("This arena does not exist!"));
                return;
            }
            // The arena is looked up again for each half of the test; both a null spawn list and
            // an empty one are rejected.
            if (((QuakeArena) InfoManager.getArena(arenaId)).getSpawns() == null || ((QuakeArena) InfoManager.getArena(arenaId)).getSpawns().size() == 0) {
                player.sendMessage(Message.ERROR.formatMessage("This arena does not have any spawns! Type '/quakeadmin arena spawn " + arenaId + "' to add your current location as a spawn to this arena."));
                return;
            }
            // Both counts must lie in 2..64 inclusive, and the minimum must not exceed the
            // maximum. For example, 2 and 8 pass; 8 and 2 fail the first clause; 1 and 8 fail on
            // the minimum; 4 and 65 fail on the maximum.
            if (minimumPlayers > maximumPlayers || minimumPlayers < 2 || maximumPlayers < 2 || minimumPlayers > 64 || maximumPlayers > 64) {
                player.sendMessage(Message.ERROR.formatMessage("The number of minimum/maximum players are invalid. Their ranges are 2~64 and minimum size should not exceed maximum size."));
                return;
            }
            // Player damage is turned off, and the damage causes listed below are ignored. The
            // countdown is read from "settings.countdown" at creation, so a later edit to that key
            // does not change this match, and a missing key gives Bukkit's default of 0.
            MatchSettings settings = new MatchSettings(minimumPlayers, maximumPlayers);
            settings.setAllowPlayerDamage(false);
            settings.setCountdown(InfoManager.getConfig().getInt("settings.countdown"));
            settings.setIgnoredDamages(new DamageCause[]{DamageCause.CUSTOM, DamageCause.FALL, DamageCause.FALLING_BLOCK, DamageCause.DROWNING,
                    DamageCause.LIGHTNING, DamageCause.MAGIC, DamageCause.MELTING, DamageCause.POISON, DamageCause.STARVATION,
                    DamageCause.SUICIDE, DamageCause.THORNS, DamageCause.WITHER});
            QuakeMatch match = new QuakeMatch(id, InfoManager.getArena(arenaId), settings);
            InfoManager.addMatch(match, true);
            FileConfiguration configuration = InfoManager.getConfig();
            // Only the id, the arena id and the two player counts are saved under "matches.<id>";
            // the damage and countdown settings built above are not written here.
            configuration.set("matches." + id + ".id", id);
            configuration.set("matches." + id + ".arena", arenaId);
            configuration.set("matches." + id + ".minimum_players", minimumPlayers);
            configuration.set("matches." + id + ".maximum_players", maximumPlayers);
            InfoManager.saveConfig();
            player.sendMessage(Message.PERSONAL.formatMessage("Match created and now running. Type '/quake join " + id + "' to join this match."));
        } else {
            player.sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quakeadmin match create {id} {arenaId} {minimumPlayers} {maximumPlayers}'."));
        }
    }

    @Command(
            name = "quakeadmin.match.remove",
            description = "Remove an match with specified id",
            usage = "/quakeadmin match remove {id}",
            permission = "quake.admin"
    )
    public void removeMatch(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        Player player = args.getPlayer();
        if (args.getArgs().length == 1) {
            String[] s = args.getArgs();
            String id = s[0];
            // The cast assumes that every match InfoManager returns is a QuakeMatch.
            QuakeMatch match = (QuakeMatch) InfoManager.getMatch(s[0]);
            if (match == null) {
                player.sendMessage(Message.ERROR.formatMessage("This match does not exist!"));
                return;
            }
            // Players still in the match are taken out through quit, and each is told the match is
            // gone, before the match leaves the registry. The size test only skips the loop when
            // the match is empty.
            if (match.getGamers().size() > 0) {
                for (Gamer gamer : match.getGamers()) {
                    match.quit(gamer.getPlayer());
                    gamer.sendMessage(Message.ERROR.formatMessage("This match no longer exists."));
                }
            }
            // The registry entry goes first; then the whole "matches.<id>" section is cleared and
            // saved, like arena removal.
            InfoManager.removeMatch(id);
            FileConfiguration configuration = InfoManager.getConfig();
            configuration.set("matches." + id, null);
            InfoManager.saveConfig();
            player.sendMessage(Message.PERSONAL.formatMessage("Match removed."));
        } else {
            player.sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quakeadmin match remove {id}'."));
        }
    }

    @Command(
            name = "quakeadmin.hub",
            description = "Enter hub setup wizard",
            usage = "/quakeadmin hub",
            permission = "quake.admin"
    )
    public void hub(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        Player player = args.getPlayer();
        // The wizard takes four calls with no arguments. Step 0 goes to 1 and explains the region.
        // Step 1 goes to 2 and stores the first corner. Step 2 goes to 3 and builds the region.
        // Step 3 sets the spawn and saves. Any argument gets the error message and leaves the step
        // unchanged.
        if (args.getArgs().length == 0) {
            // The wizard's progress is kept per player in the "step" variable
            if (VariableManager.get(player, "step", 0) == 0) {
                VariableManager.set(player, "step", 1);
                player.sendMessage(Message.PERSONAL_2.formatMessage("Setup wizard entered."));
                player.sendMessage(Message.PERSONAL.formatMessage("A hub requires a region that is a cuboid where players can see their scoreboard and buy/customize their equipments when they are within the region. Type '/quakeadmin hub' again in a location to set it as the first point of the cuboid."));
            } else if (VariableManager.get(player, "step", 0) == 1) {
                // The first corner is held as a per-player variable until the next call. It is
                // never removed, but the next run of the wizard overwrites it at this step.
                VariableManager.set(player, "location", player.getLocation());
                VariableManager.set(player, "step", 2);
                player.sendMessage(Message.PERSONAL.formatMessage("First point set. Type '/quakeadmin hub' again in another location to set it as the second point of the cuboid."));
            } else if (VariableManager.get(player, "step", 0) == 2) {
                // The region is pairs the stored first corner with the player's current location.
                // It is set on the in-memory hub at once, but it only reaches the config at step
                // 3, so leaving the wizard after this step changes the live hub without saving it.
                InfoManager.getHub().setRegion(new Region(VariableManager.get(player, "location", null), player.getLocation()));
                VariableManager.set(player, "step", 3);
                player.sendMessage(Message.PERSONAL.formatMessage("Hub region set. Type '/quakeadmin hub' again in another location to set it as the hub spawn."));
            } else if (VariableManager.get(player, "step", 0) == 3) {
                InfoManager.getHub().setSpawn(player.getLocation());
                // Removing "step" makes the next call read the default 0, so the wizard starts
                // over from the beginning.
                VariableManager.remove(player, "step");
                FileConfiguration configuration = InfoManager.getConfig();
                // Both region corners and the spawn are stored as location strings under "hub.",
                // all written together only when the wizard finishes.
                configuration.set("hub.region_coordinate1", ConvertUtils.locationToString(InfoManager.getHub().getRegion().getFirst()));
                configuration.set("hub.region_coordinate2", ConvertUtils.locationToString(InfoManager.getHub().getRegion().getSecond()));
                configuration.set("hub.spawn_coordinate", ConvertUtils.locationToString(InfoManager.getHub().getSpawn()));
                InfoManager.saveConfig();
                player.sendMessage(Message.PERSONAL.formatMessage("Hub spawn set."));
                player.sendMessage(Message.PERSONAL_2.formatMessage("Setup wizard completed!"));
            }
        } else {
            player.sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quakeadmin hub region'."));
        }
    }

}
