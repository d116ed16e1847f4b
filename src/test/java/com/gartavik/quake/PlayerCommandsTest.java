/*
 * Drives the Quake plug-in's player commands through TestServer's console: each test types lines
 * such as "Lis /quake" and checks the printed text, the player's match state, inventories, open
 * menus and the saved YAML files. A single server is started once for the whole class and shared
 * by every test, together with Admin's arena a1 and match m1. Each test therefore uses its own
 * player names so that tests don't see each other's players.
 */
package com.gartavik.quake;

import static com.gartavik.quake.TestServer.file;
import static com.gartavik.quake.TestServer.lore;
import static com.gartavik.quake.TestServer.name;
import static com.gartavik.quake.TestServer.player;
import static com.gartavik.quake.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.setting.MatchSettings;
import com.gartavik.quake.manager.CommoditiesManager;
import com.gartavik.quake.model.QuakeMatch;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayerCommandsTest {
    @BeforeAll
    static void start() throws Exception {
        // Creates a fresh temporary server folder and enables the plug-in in the normal edition,
        // because false leaves the CloudEscape edition unset.
        TestServer.start(false);
        // Creates arena a1 with two spawns and match m1 for 2 to 4 players; the hub and leave
        // tests join m1.
        TestServer.arenaAndMatch();
    }

    private static boolean playing(String name) {
        return InfoManager.getGamer(player(name)).isPlaying();
    }

    private static String title(String name) {
        // Colour codes are stripped so the title can be compared with plain text such as "SHOP".
        return ChatColor.stripColor(player(name).getViewedInventory().getTitle());
    }

    // /quake lists the commands.
    @Test
    void quakeListsTheCommands() {
        // run resets the captured output first, so the check sees only what these two lines
        // printed.
        String out = run("join Lis", "Lis /quake");
        assertTrue(out.contains("[Lis] * Commands in Quake:"), out);
        assertTrue(out.contains("[Lis]     /quake leave - Leave the current match"), out);
    }

    // /quake hub goes to the spawn of the first world, or out of a match.
    @Test
    void hubGoesToTheSpawnOrLeavesTheMatch() {
        run("join Hub", "Hub goto world 30 64 30", "Hub /quake hub");
        // Hub is outside any match here, so /quake hub only moves him to the first world's spawn.
        assertEquals(Bukkit.getWorlds().get(0).getSpawnLocation(), player("Hub").getLocation());

        // Inside m1, the same command also takes him out of the match.
        run("Hub /quake join m1", "Hub goto world 30 64 30", "Hub /quake hub");
        assertFalse(playing("Hub"));
        assertEquals(Bukkit.getWorlds().get(0).getSpawnLocation(), player("Hub").getLocation());
    }

    // /quake join by id or the first match that takes the player, and its refusals.
    @Test
    void joinTakesAMatchOrSaysWhyNot() {
        // Joe is an op, whose commands a match does not block.
        run("join Joe", "op Joe", "join Jen", "join Jim", "join Jan");
        assertTrue(run("Joe /quake join nope").contains("[Joe] * This match does not exist!"));
        // The match is added straight through InfoManager rather than by command, and the join
        // below must report it as still being set up.
        InfoManager.addMatch(new QuakeMatch("loading", InfoManager.getArena("a1"), new MatchSettings(2, 4)), false);
        assertTrue(run("Joe /quake join loading").contains("[Joe] * We are setting up this match. Please wait a while!"));

        // A minimum and maximum of 2 means the second joiner fills duo.
        run("Admin /quakeadmin match create duo a1 2 2");
        assertTrue(run("Joe /quake join duo").contains("[Joe] Joe joined. (1/2)"));
        assertTrue(run("Joe /quake join duo").contains("[Joe] * You are already in a match!"));
        // Checked while Joe is still in duo.
        assertTrue(run("Joe /quake join").contains("[Joe] * No suitable matches available now. Please wait a while!"));
        run("Jen /quake join duo");
        // Joe and Jen already hold both places (2/2).
        assertTrue(run("Jim /quake join duo").contains("[Jim] * This match is full!"));
        // 230 ticks let duo's countdown run out, as TestServer.started does. Jen's leaving then
        // frees a place (1/2), yet Jim is refused because duo has started.
        run("tick 230", "Jen /quake leave");
        assertTrue(run("Jim /quake join duo").contains("[Jim] * This match was already started!"));

        assertTrue(run("Jan /quake join").contains("[Jan] * Automatically joined match"));
        assertTrue(playing("Jan"));
        run("Jan /quake leave", "tick 120");
    }

    // /quake leave leaves the current match, refused outside one.
    @Test
    void leaveLeavesTheMatch() {
        // The record book is taken first so that slot 0 is known to hold it before the join.
        run("join Lea", "Lea /quake record");
        assertTrue(run("Lea /quake leave").contains("[Lea] * You are not in a match!"));
        run("Lea /quake join m1");
        // Joining m1 empties slot 0, so the book is gone during the match.
        assertNull(player("Lea").getInventory().getItem(0));
        run("Lea /quake leave");
        assertFalse(playing("Lea"));
        // After leaving, the book is back in slot 0, so the inventory from before the match is
        // restored.
        assertEquals(Material.WRITTEN_BOOK, player("Lea").getInventory().getItem(0).getType());
    }

    // /quake shop opens the Quake shop.
    @Test
    void shopOpensTheQuakeShop() {
        run("join Sam", "Sam /quake shop");
        assertEquals("SHOP", title("Sam"));
        // In the shop, slot 9 holds the Diamond Case, and the last lore line gives its price.
        assertEquals("Diamond Case", name(player("Sam").getViewedInventory().getItem(9)));
        assertTrue(lore(player("Sam").getViewedInventory().getItem(9)).endsWith("$500"));
    }

    // /quake customizer: the main menu, an attachment menu, equipping an owned attachment.
    @Test
    void customizerEquipsAnOwnedAttachment() {
        run("join Cus");
        Player cus = player("Cus");
        // Commodity 5 is marked as bought directly, without the shop; the check of data.yml at the
        // end shows it is the case saved as "5".
        CommoditiesManager.setPlayerBought(cus.getUniqueId(), CommoditiesManager.getCommodity(5), true);
        run("Cus /quake customizer");
        assertEquals("CUSTOMIZER", title("Cus"));
        // TestServer.lore joins lore lines with "|", so startsWith tests the first line only.
        assertTrue(lore(cus.getViewedInventory().getItem(0)).startsWith("Case: Wooden Case|"));

        run("Cus click 2");
        assertEquals("CUSTOMIZE SIGHT", title("Cus"));
        // The sight menu leaves a slot empty for a sight the player does not own.
        assertNull(cus.getViewedInventory().getItem(1), "the red sight is not owned");
        // Slot 8 goes back to the main menu, and slot 1 there opens the case menu.
        run("Cus click 8", "Cus click 1");
        assertEquals("CUSTOMIZE CASE", title("Cus"));
        assertTrue(lore(cus.getViewedInventory().getItem(0)).endsWith("EQUIPPED"));

        // Clicking the owned case equips it and returns to the main menu, whose first lore line
        // now names it.
        run("Cus click 1");
        assertEquals("CUSTOMIZER", title("Cus"));
        assertTrue(lore(cus.getViewedInventory().getItem(0)).startsWith("Case: Diamond Case|"));
        // The choice is written to data.yml at once, under the player's UUID at railgun.cases.
        assertEquals("5", file("data.yml").getString(cus.getUniqueId() + ".railgun.cases"));
    }

    // /quake record gives a written book with wins, losses, kills and deaths.
    @Test
    void recordGivesTheBook() {
        // Join and record run in one call, so the returned output holds the confirmation message.
        assertTrue(run("join Rec", "Rec /quake record").contains("[Rec] * Personal record book added to your inventory."));
        BookMeta book = (BookMeta) player("Rec").getInventory().getItem(0).getItemMeta();
        assertEquals(ChatColor.AQUA + "Quake Server", book.getAuthor());
        // A new player has only zeros. The name in the heading is shown in upper case ("REC'S").
        assertEquals("REC'S\nRECORD\n\nWins: 0\nLosses: 0\nKills: 0\nDeaths: 0", ChatColor.stripColor(book.getPages().get(0)));
    }
}
