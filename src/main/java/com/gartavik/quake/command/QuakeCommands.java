/*
 * Handles the player-facing Quake subcommands, and replies only to player senders. They cover the
 * help list, going to the hub, joining and leaving matches, opening the shop and the railgun
 * customizer, and handing out a record book. Joining goes through Match.tryJoin, and leaving goes
 * through Match.quit. Leaving is refused once the player's match has reached the FINISHED state.
 * When a hub exists and the player is in a match, the hub command acts as a leave instead of a
 * teleport.
 */
package com.gartavik.quake.command;

import com.gartavik.framework.enums.State;
import com.gartavik.framework.manager.DataManager;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.model.Match;
import com.gartavik.framework.server.Server;
import com.gartavik.framework.server.Type;
import com.gartavik.framework.util.CommandFactory.Command;
import com.gartavik.framework.util.CommandFactory.CommandArgs;
import com.gartavik.framework.util.Message;
import com.gartavik.framework.util.PlayerUtils;
import com.gartavik.quake.shop.QuakeCustomizer;
import com.gartavik.quake.shop.QuakeShop;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class QuakeCommands {

    @Command(
            name = "quake",
            description = "Main command",
            usage = "/quake"
    )
    public void quake(CommandArgs args) {
        // As in every handler here, a non-player sender is dropped without a reply, because
        // getPlayer is used right after this without any check.
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("&b* Commands in &4&lQuake&r&b:"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quake hub &7- Teleport to hub"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quake join &7- Randomly join a match"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quake join {id} &7- Join a match by the specified id"));
        args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quake leave &7- Leave the current match"));
        // The shop, customizer and record entries are listed only when InfoManager has no hub. The
        // commands themselves are handled whether or not a hub exists.
        if (InfoManager.getHub() == null) {
            args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quake shop &7- Open the Quake shop"));
            args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quake customizer &7- Open the railgun customizer"));
            args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &e/quake record &7- Open your personal record book"));
        }
        // This credit line is shown only when Server.of(Type.NORMAL) returns true.
        if (Server.of(Type.NORMAL)) {
            args.getPlayer().sendMessage(Message.NORMAL.formatMessage("    &oPlugin by &3&oPluginAuthor &r&o@ &e&n&ohttp://profiles.example/plugin-author/"));
        }
    }

    @Command(
            name = "quake.hub",
            description = "Teleport to hub",
            usage = "/quake hub"
    )
    public void hub(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        if (args.getArgs().length == 0) {
            // Without a hub, the player is sent to the spawn of the first world in Bukkit's world
            // list, whether or not they are in a match.
            if (InfoManager.getHub() == null) {
                args.getPlayer().teleport(Bukkit.getWorlds().get(0).getSpawnLocation());
                return;
            }
            // A player in a match is not teleported by this handler. If the match is not FINISHED
            // they quit it, and where they end up is decided by quit. If it is FINISHED they are
            // refused and stay where they are.
            if (InfoManager.getGamer(args.getPlayer()).isPlaying()) {
                if (InfoManager.getGamer(args.getPlayer()).getMatch().getState() != State.FINISHED) {
                    InfoManager.getGamer(args.getPlayer()).getMatch().quit(args.getPlayer());
                } else {
                    args.getPlayer().sendMessage(Message.ERROR.formatMessage("You cannot leave in current state!"));
                }
                return;
            }
            args.getPlayer().teleport(InfoManager.getHub().getSpawn());
        } else {
            args.getPlayer().sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quake hub'."));
        }
    }

    @Command(
            name = "quake.join",
            description = "Join a match",
            usage = "/quake join"
    )
    public void join(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        Player player = args.getPlayer();
        // With an id, the match is looked up and tryJoin is called; its boolean result is not used
        // here.
        if (args.getArgs().length == 1) {
            Match match = InfoManager.getMatch(args.getArgs()[0]);
            if (match == null) {
                player.sendMessage(Message.ERROR.formatMessage("This match does not exist!"));
            } else {
                match.tryJoin(player);
            }
        } else if (args.getArgs().length == 0) {
            // Without an id, matches are tried in the order getMatches returns them, and the first
            // whose tryJoin returns true is the one joined. For example, if the first match
            // refuses and the second accepts, the player joins the second and is told its id. If
            // none accepts, they get the "no suitable matches" error.
            for (Match match : InfoManager.getMatches()) {
                if (match.tryJoin(player)) {
                    player.sendMessage(Message.PERSONAL.formatMessage("Automatically joined match " + match.getId() + "."));
                    return;
                }
            }
            player.sendMessage(Message.ERROR.formatMessage("No suitable matches available now. Please wait a while!"));
        } else {
            player.sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quake join' or '/quake join {id}."));
        }
    }

    @Command(
            name = "quake.leave",
            description = "Leave a match",
            usage = "/quake leave"
    )
    public void leave(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        if (args.getArgs().length == 0) {
            // Three outcomes: not in a match gives an error; in a match that is not FINISHED means
            // quitting through the match; in a FINISHED match the leave is refused.
            if (!InfoManager.getGamer(args.getPlayer()).isPlaying()) {
                args.getPlayer().sendMessage(Message.ERROR.formatMessage("You are not in a match!"));
            } else if (InfoManager.getGamer(args.getPlayer()).getMatch().getState() != State.FINISHED) {
                InfoManager.getGamer(args.getPlayer()).getMatch().quit(args.getPlayer());
            } else {
                args.getPlayer().sendMessage(Message.ERROR.formatMessage("You cannot leave in current state!"));
            }
        } else {
            args.getPlayer().sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quake leave'."));
        }
    }

    @Command(
            name = "quake.shop",
            description = "Open the Quake shop",
            usage = "/quake shop"
    )
    public void shop(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        if (args.getArgs().length == 0) {
            // Constructing the shop opens it.
            new QuakeShop(args.getPlayer());
        } else {
            args.getPlayer().sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quake shop'."));
        }
    }

    @Command(
            name = "quake.customizer",
            description = "Open the railgun customizer",
            usage = "/quake customizer"
    )
    public void customizer(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        if (args.getArgs().length == 0) {
            // Built the same way as the shop: a new customizer is created for the player on each
            // call, and no reference to it is kept.
            new QuakeCustomizer(args.getPlayer());
        } else {
            args.getPlayer().sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quake customizer'."));
        }
    }

    @Command(
            name = "quake.record",
            description = "Open your personal record book",
            usage = "/quake record"
    )
    public void record(CommandArgs args) {
        if (!(args.getSender() instanceof Player)) {
            return;
        }
        if (args.getArgs().length == 0) {
            // A new book is built on every call, so running the command again adds another copy
            // that shows the stats as they are at that moment.
            ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
            BookMeta bookMeta = (BookMeta) book.getItemMeta();
            bookMeta.setTitle(ChatColor.WHITE + "" + ChatColor.BOLD + "Record");
            // The author is the "personal.server_name" config string, with & color codes turned
            // into section-sign codes by translateAlternateColorCodes.
            bookMeta.setAuthor(ChatColor.translateAlternateColorCodes('&', InfoManager.getConfig().getString("personal.server_name")));
            // A single page holds all four stats. Wins and losses come from the gamer object;
            // kills and deaths come from DataManager, which defaults each to 0 when nothing is
            // stored.
            bookMeta.setPages(Arrays.asList(ChatColor.GOLD + "" + ChatColor.BOLD + args.getPlayer().getName().toUpperCase() + "'S\nRECORD\n\n" + ChatColor.BOLD + ChatColor.RED + "Wins: " + ChatColor.BLACK + InfoManager.getGamer(args.getPlayer()).getWins() + "\n" + ChatColor.BOLD + ChatColor.RED + "Losses: " + ChatColor.BLACK + InfoManager.getGamer(args.getPlayer()).getLosses() + "\n" + ChatColor.BOLD + ChatColor.RED + "Kills: " + ChatColor.BLACK + DataManager.get(args.getPlayer(), "kills", 0) + "\n" + ChatColor.BOLD + ChatColor.RED + "Deaths: " + ChatColor.BLACK + DataManager.get(args.getPlayer(), "deaths", 0)));
            book.setItemMeta(bookMeta);
            args.getPlayer().getInventory().addItem(book);
            // The inventory view is refreshed after addItem so the new book shows up on the client
            // at once.
            PlayerUtils.updateInventory(args.getPlayer());
            args.getPlayer().sendMessage(Message.PERSONAL.formatMessage("Personal record book added to your inventory."));
        } else {
            args.getPlayer().sendMessage(Message.ERROR.formatMessage("Invalid arguments. Correct usage: '/quake record'."));
        }
    }

}
