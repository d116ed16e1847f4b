/*
 * Checks the hub on the plain edition. Entering the hub region lends a player a statistics board
 * and the hub items in place of their own inventory, and leaving gives the inventory back. The
 * tests also cover the shop that sells items for tokens and [quake] join signs that show and join
 * a match. Config.yml is written with the hub before enable, and the region is noticed only after
 * some ticks, which every walk into or out of it waits for.
 */
package com.gartavik.quake;

import static com.gartavik.quake.TestServer.file;
import static com.gartavik.quake.TestServer.cancelled;
import static com.gartavik.quake.TestServer.lore;
import static com.gartavik.quake.TestServer.name;
import static com.gartavik.quake.TestServer.player;
import static com.gartavik.quake.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartavik.framework.manager.InfoManager;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The hub between -20 and -10 on x and z, its spawn at -15 64 -15. */
class HubTest {
    /**
     * The hub has to be in config.yml before enable reads it; false selects the plain edition.
     */
    @BeforeAll
    static void start() throws Exception {
        TestServer.create();
        TestServer.write("config.yml", "hub: {region_coordinate1: 'world@-10.0,60.0,-10.0,0.0,0.0', "
                + "region_coordinate2: 'world@-20.0,70.0,-20.0,0.0,0.0', spawn_coordinate: 'world@-15.0,64.0,-15.0,0.0,0.0'}\n");
        TestServer.enable(false);
        TestServer.arenaAndMatch();
    }

    /**
     * Returns the menu the player is viewing.
     */
    private static Inventory open(String name) {
        return player(name).getViewedInventory();
    }

    // In the hub region the statistics board and the hub items replace the player's own inventory, which comes back outside,
    // also after quitting inside the hub and joining again.
    @Test
    void hubRegionLendsTheKitAndBoard() {
        // The book from /quake record is Hana's own item. In the hub it is kept aside and the hub
        // item set fills the hotbar, with a written book in slot 8.
        run("join Hana", "Hana /quake record", "Hana goto world -15 64 -15", "tick 20");
        Player hana = player("Hana");
        Objective board = hana.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        assertEquals(ChatColor.AQUA + "" + ChatColor.BOLD + "STATISTICS", board.getDisplayName());
        assertEquals(0, board.getScore(ChatColor.GOLD + "Tokens").getScore());
        assertEquals("Shop", name(hana.getInventory().getItem(0)));
        assertEquals("Customizer", name(hana.getInventory().getItem(1)));
        // Slot 2 stays empty on the plain edition.
        assertNull(hana.getInventory().getItem(2), "no CloudEscape items");
        assertEquals(Material.WRITTEN_BOOK, hana.getInventory().getItem(8).getType());
        assertTrue(cancelled("Hana drop"));

        // Hana quits and rejoins inside the hub, and after 20 ticks holds the hub items again.
        run("quit Hana", "join Hana", "tick 20");
        assertEquals("Shop", name(hana.getInventory().getItem(0)), "a player who quit inside the hub joins in it");

        // At 5 64 5, outside the hub, the own inventory returns with the book in slot 0, the board
        // goes away and drops are allowed again.
        run("Hana goto world 5 64 5", "tick 10");
        assertEquals(Material.WRITTEN_BOOK, hana.getInventory().getItem(0).getType());
        assertNull(hana.getInventory().getItem(8));
        assertNull(hana.getScoreboard().getObjective(DisplaySlot.SIDEBAR));
        assertFalse(cancelled("Hana drop"));
    }

    // A right click with the emerald opens the shop, with the hoe the customizer.
    @Test
    void hubItemsOpenTheShopAndTheCustomizer() {
        run("join Ivy", "Ivy goto world -15 64 -15", "tick 20", "Ivy right");
        assertEquals(ChatColor.BOLD + "SHOP", open("Ivy").getTitle());
        // Slot 1 holds the customizer item, which opens on a right click aimed at a block too.
        run("Ivy hold 1", "Ivy right -15 63 -15");
        assertEquals(ChatColor.BOLD + "CUSTOMIZER", open("Ivy").getTitle());
    }

    // The shop shows OWNED, prices and the balance; buying refuses the poor and takes tokens for the item.
    // A shop opened over an earlier one, or after one was closed, answers alone (closed ones answered too).
    @Test
    void shopSellsForTokens() {
        // The shop is opened, closed and then opened twice over itself. A click must still answer
        // once, as the split count below shows.
        run("join Bea", "Bea /quake shop", "Bea close", "Bea /quake shop", "Bea /quake shop");
        assertTrue(lore(open("Bea").getItem(0)).endsWith("OWNED"));
        assertTrue(lore(open("Bea").getItem(10)).endsWith("$300"));
        // Slot 22 shows the balance, which is $0 for a new player.
        assertEquals("$0", name(open("Bea").getItem(22)));
        // With limit -1, one refusal message splits the output into two pieces.
        assertEquals(1, run("Bea click 10").split("You cannot afford this item yet!", -1).length - 1);

        // The shop is reopened after setting 400 tokens, since the balance shown is read when it
        // opens.
        InfoManager.getGamer(player("Bea")).setTokens(400);
        run("Bea /quake shop");
        assertEquals("$400", name(open("Bea").getItem(22)));
        // Buying Red Sight for $300 leaves 400 - 300 = 100 tokens, and item 6 joins the default
        // list 1,2,3,4.
        assertTrue(run("Bea click 10").contains("[Bea] * Successfully spent $300 to purchase item Red Sight!"));
        String bea = player("Bea").getUniqueId() + ".";
        assertEquals(100, file("data.yml").getInt(bea + "tokens"));
        assertEquals("1,2,3,4,6", file("data.yml").getString(bea + "purchased_items"));
        run("Bea /quake shop");
        assertTrue(lore(open("Bea").getItem(10)).endsWith("OWNED"));
        // Red Sight is marked OWNED and the repeat click buys nothing, so the balance stays 100.
        assertFalse(run("Bea click 10").contains("Successfully"), "an owned item is not sold again");
        assertEquals(100, InfoManager.getGamer(player("Bea")).getTokens());
    }

    // An admin's [quake] sign shows the match, joins on a right click, is kept in config.yml; only admins break it.
    @Test
    void joinSignsShowAndJoinTheirMatch() {
        // A sign naming an unknown match is refused.
        assertTrue(run("Admin sign 3 64 -3 [quake]|nope||").contains("[Admin] * This match does not exist!"));
        // A sign placed by a player without admin rights does not become a join sign.
        run("join Nod", "Nod sign 4 64 -3 [quake]|m1||");
        assertTrue(InfoManager.getJoinSigns().isEmpty(), "only admins make join signs");
        assertTrue(run("Admin sign 5 64 -3 [quake]|m1||").contains("[Admin] * Joinsign created."));
        // Each saved sign is the match id, an "@", and the location text.
        assertEquals(Arrays.asList("m1@world@5.0,64.0,-3.0,0.0,0.0"), file("config.yml").getStringList("signs"));

        run("tick 10");
        Sign sign = (Sign) Bukkit.getWorld("world").getBlockAt(5, 64, -3).getState();
        // The four lines are stripped of colour and joined by "|". The last line counts the
        // players in m1 out of 4.
        assertEquals("WAITING|One|m1|0/4", ChatColor.stripColor(String.join("|", sign.getLine(0), sign.getLine(1), sign.getLine(2), sign.getLine(3))));
        // Sid's right click on the sign joins m1, and 10 ticks later the sign shows one player.
        run("join Sid", "Sid right 5 64 -3", "tick 10");
        assertTrue(InfoManager.getGamer(player("Sid")).isPlaying());
        assertEquals("1/4", ((Sign) Bukkit.getWorld("world").getBlockAt(5, 64, -3).getState()).getLine(3));

        // Breaking is refused for Nod, while Admin's break removes the sign from config.yml.
        assertTrue(cancelled("Nod break 5 64 -3"));
        assertTrue(run("Admin break 5 64 -3").contains("[Admin] * Joinsign removed."));
        assertEquals(Collections.emptyList(), file("config.yml").getStringList("signs"));
        // Sid leaves m1 so no one stays in the shared match.
        run("Sid /quake leave");
    }
}
