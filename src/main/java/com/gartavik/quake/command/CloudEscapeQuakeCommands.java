/*
 * Handles the chat commands of the CloudEscape server type, bound through CommandFactory
 * annotations. Admin commands trigger a killstreak in the sender's match, grant a commodity, or
 * add tokens. Player commands show help, return to the lobby, join and leave matches. For a named
 * player the data is edited through InfoManager's gamer when one exists; otherwise an asynchronous
 * task looks the name up as a UUID, builds a new Gamer from it and writes the change. Lobby and
 * leave both let a player quit unless the match is FINISHED.
 */
package com.gartavik.quake.command;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.enums.State;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.model.Match;
import com.gartavik.framework.util.CommandFactory;
import com.gartavik.framework.util.Message;
import com.gartavik.framework.util.UUIDFetcher;
import com.gartavik.quake.manager.CommoditiesManager;
import com.gartavik.quake.model.QuakeMatch;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CloudEscapeQuakeCommands {
    @CommandFactory.Command(name = "killstreak", description = "Give you a killstreak", usage = "/killstreak {id}", permission = "quake.admin")
    public void killstreak(CommandFactory.CommandArgs args) {
        // Console senders are ignored silently, since the killstreak goes to the sender's own
        // match.
        if (!(args.getSender() instanceof Player)) {
            return;
        }

        if (args.getArgs().length == 1) {
            int id;

            try {
                // A non-numeric id throws NumberFormatException, which is reported as an invalid
                // id.
                id = Integer.valueOf(args.getArgs()[0]);
            } catch (Exception exception) {
                args.getSender().sendMessage(Message.ERROR.formatMessage(args.getArgs()[0] + " is not a valid id!"));
                return;
            }

            // Valid ids: 1-4, 10-13, 19-22, 28-30
            if ((id < 1 || id > 4) && (id < 10 || id > 13) && (id < 19 || id > 22) && (id < 28 || id > 30)) {
                args.getSender().sendMessage(Message.ERROR.formatMessage("Killstreak " + args.getArgs()[0] + " does not exist!"));
                return;
            }

            // The gamer is fetched again for each check. The cast holds because matchesList builds
            // only QuakeMatch instances.
            if (InfoManager.getGamer(args.getPlayer()) == null || !InfoManager.getGamer(args.getPlayer()).isPlaying()) {
                args.getSender().sendMessage(Message.ERROR.formatMessage("You are not in-game!"));
                return;
            }

            ((QuakeMatch) InfoManager.getGamer(args.getPlayer()).getMatch()).killstreak(args.getPlayer(), id);
        } else {
            args.getSender().sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/killstreak {id}'."));
        }
    }

    @CommandFactory.Command(name = "item", description = "Give player an item", usage = "/item {player} {id}", permission = "quake.admin")
    public void item(CommandFactory.CommandArgs args) {
        // Unlike the player commands, this has no sender check, so the console can use it.
        if (args.getArgs().length == 2) {
            try {
                // The parse only validates the id; the value is parsed again wherever it is
                // needed.
                Integer.valueOf(args.getArgs()[1]);
            } catch (Exception e) {
                args.getSender().sendMessage(Message.ERROR.formatMessage(args.getArgs()[1] + " is not a valid id!"));
                return;
            }

            // An unknown commodity stops the command before any player lookup or task is started.
            if (CommoditiesManager.getCommodity(Integer.valueOf(args.getArgs()[1])) == null) {
                args.getSender().sendMessage(Message.ERROR.formatMessage("Commodity " + args.getArgs()[1] + " does not exist!"));
                return;
            }

            // A name with no gamer in InfoManager takes the asynchronous path, which edits stored
            // data by UUID.
            if (!InfoManager.hasGamer(args.getArgs()[0])) {
                // The values are copied into final locals so the anonymous task can capture them
                // after this method returns.
                final String name = args.getArgs()[0];
                final String id = args.getArgs()[1];
                final CommandSender sender = args.getSender();

                // The name-to-UUID lookup and the data edit run on an asynchronous task, so the
                // command does not wait for them.
                Bukkit.getScheduler().runTaskAsynchronously(Plugin.INSTANCE, new BukkitRunnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception from the lookup, the purchase check or the write is
                            // caught below and reported as the player not being found.
                            Map<String, UUID> response = new UUIDFetcher(Arrays.asList(name)).call();

                            if (CommoditiesManager.hasPlayerBought(response.get(name), CommoditiesManager.getCommodity(Integer.valueOf(id)))) {
                                sender.sendMessage(Message.ERROR.formatMessage("Player " + name + " already bought this item!"));
                                return;
                            }

                            // A Gamer built from the fetched UUID serves only to supply the UUID
                            // for the write.
                            Gamer gamer = new Gamer(response.get(name));
                            CommoditiesManager.setPlayerBought(gamer.getUUID(), CommoditiesManager.getCommodity(Integer.valueOf(id)), true);

                            sender.sendMessage(Message.PERSONAL.formatMessage("Successfully edited player " + name + "'s data!"));
                        } catch (Exception exception) {
                            sender.sendMessage(Message.ERROR.formatMessage("Cannot found player " + name + "!"));
                        }
                    }
                });
            } else {
                // A player who already owns the commodity is refused, so granting twice changes
                // nothing.
                if (CommoditiesManager.hasPlayerBought(InfoManager.getGamer(args.getArgs()[0]).getUUID(), CommoditiesManager.getCommodity(Integer.valueOf(args.getArgs()[1])))) {
                    args.getSender().sendMessage(Message.ERROR.formatMessage("Player " + args.getArgs()[0] + " already bought this item!"));
                    return;
                }

                CommoditiesManager.setPlayerBought(InfoManager.getGamer(args.getArgs()[0]).getUUID(), CommoditiesManager.getCommodity(Integer.valueOf(args.getArgs()[1])), true);
            }
        } else {
            args.getSender().sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/item {player} {id}'."));
        }
    }

    @CommandFactory.Command(name = "money", description = "Give player an amount of money", usage = "/money {player} {amount}", permission = "quake.admin")
    public void money(CommandFactory.CommandArgs args) {
        if (args.getArgs().length == 2) {
            try {
                // Any integer passes, including negatives, so an amount of -20 lowers a balance of
                // 50 to 30.
                Integer.valueOf(args.getArgs()[1]);
            } catch (Exception e) {
                args.getSender().sendMessage(Message.ERROR.formatMessage(args.getArgs()[1] + " is not a valid number!"));
                return;
            }

            if (!InfoManager.hasGamer(args.getArgs()[0])) {
                final String name = args.getArgs()[0];
                // Parsed once here so the task captures a plain value rather than the argument
                // array.
                final Integer amount = Integer.valueOf(args.getArgs()[1]);
                final CommandSender sender = args.getSender();

                Bukkit.getScheduler().runTaskAsynchronously(Plugin.INSTANCE, new BukkitRunnable() {
                    @Override
                    public void run() {
                        try {
                            Map<String, UUID> response = new UUIDFetcher(Arrays.asList(name)).call();

                            // Tokens are read from the newly built Gamer, increased and saved in
                            // one pass; an exception at any step gives the not-found message.
                            Gamer gamer = new Gamer(response.get(name));
                            gamer.setTokens(gamer.getTokens() + amount);
                            gamer.saveData();

                            sender.sendMessage(Message.PERSONAL.formatMessage("Successfully edited player " + name + "'s data!"));
                        } catch (Exception exception) {
                            sender.sendMessage(Message.ERROR.formatMessage("Cannot found player " + name + "!"));
                        }
                    }
                });
            } else {
                // A known gamer is edited in place and saved at once, with the same read-add-save
                // steps as the offline path.
                Gamer gamer = InfoManager.getGamer(args.getArgs()[0]);
                gamer.setTokens(gamer.getTokens() + Integer.valueOf(args.getArgs()[1]));
                gamer.saveData();

                args.getSender().sendMessage(Message.PERSONAL.formatMessage("Successfully edited player " + args.getArgs()[0] + "'s data!"));
            }

        } else {
            args.getSender().sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/money {player} {amount}'."));
        }
    }

    @CommandFactory.Command(name = "help", description = "Show a list of commands", usage = "/help")
    public void help(CommandFactory.CommandArgs args) {
        // Help is sent only to players; the console gets no output.
        if (!(args.getSender() instanceof Player)) {
            return;
        }

        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("&b* A list of commands:"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/lobby &7- Teleport to Quake lobby"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/join &7- Randomly join a match"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/join {id} &7- Join a match by the specified id"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/leave &7- Leave the current match"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &oExampleNetwork &62014"));
    }

    @CommandFactory.Command(name = "lobby", description = "Teleport to lobby", usage = "/lobby")
    public void hub(CommandFactory.CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }

        if (args.getArgs().length == 0) {
            // A player outside a match goes to the first world's spawn only when no hub is set,
            // since getHub() returns null.
            if (InfoManager.getHub() == null && !InfoManager.getGamer(args.getPlayer()).isPlaying()) {
                // With no hub configured, a player outside a match goes to the first world's spawn;
                // one in a match quits it below, as with a hub.
                args.getPlayer().teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
                return;
            }

            // A playing gamer quits the match instead of being teleported; in the FINISHED state
            // the request is refused.
            if (InfoManager.getGamer(args.getPlayer()).isPlaying()) {
                if (InfoManager.getGamer(args.getPlayer()).getMatch().getState() != State.FINISHED) {
                    InfoManager.getGamer(args.getPlayer()).getMatch().quit(args.getPlayer());
                } else {
                    args.getPlayer().sendMessage(Message.ERROR.formatMessage("You cannot leave in current state!"));
                }
            } else {
                // Reached only by a player outside a match while a hub exists, who is sent to its
                // spawn.
                args.getPlayer().teleport(InfoManager.getHub().getSpawn());
            }
        } else {
            args.getPlayer().sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/lobby'."));
        }
    }

    @CommandFactory.Command(name = "join", description = "Join a match", usage = "/join")
    public void join(CommandFactory.CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }

        Player player = args.getPlayer();

        // One argument names the match by id; an unknown id is reported.
        if (args.getArgs().length == 1) {
            Match match = InfoManager.getMatch(args.getArgs()[0]);
            if (match == null) {
                player.sendMessage(Message.ERROR.formatMessage("This match does not exist!"));
            } else {
                match.tryJoin(player);
            }
        } else if (args.getArgs().length == 0) {
            // Matches are tried in the order InfoManager returns them, and the first whose tryJoin
            // returns true is kept; if none accepts, the player is told to wait.
            for (Match match : InfoManager.getMatches()) {
                if (match.tryJoin(player)) {
                    player.sendMessage(Message.PERSONAL.formatMessage("Automatically joined match " + match.getId() + "."));
                    return;
                }
            }
            player.sendMessage(Message.ERROR.formatMessage("No suitable matches available now. Please wait a while!"));
        } else {
            player.sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/join' or '/join {id}."));
        }
    }

    @CommandFactory.Command(name = "leave", description = "Leave a match", usage = "/leave")
    public void leave(CommandFactory.CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }

        if (args.getArgs().length == 0) {
            // Three outcomes: not in a match, quit allowed, or refused because the match is
            // FINISHED.
            if (!InfoManager.getGamer(args.getPlayer()).isPlaying()) {
                args.getPlayer().sendMessage(Message.ERROR.formatMessage("You are not in a match!"));
            } else if (InfoManager.getGamer(args.getPlayer()).getMatch().getState() != State.FINISHED) {
                InfoManager.getGamer(args.getPlayer()).getMatch().quit(args.getPlayer());
            } else {
                args.getPlayer().sendMessage(Message.ERROR.formatMessage("You cannot leave in current state!"));
            }
        } else {
            args.getPlayer().sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/leave'."));
        }
    }
}
