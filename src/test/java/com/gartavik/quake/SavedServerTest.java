package com.gartavik.quake;

import static com.gartavik.quake.TestServer.file;
import static com.gartavik.quake.TestServer.lore;
import static com.gartavik.quake.TestServer.name;
import static com.gartavik.quake.TestServer.player;
import static com.gartavik.quake.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartavik.framework.server.Server;
import com.gartavik.framework.server.Type;
import com.gartavik.quake.manager.CommoditiesManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A server started again on the files an earlier run left, some of them broken, and a wrong key. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SavedServerTest {
    /**
     * The UUID an offline-mode server gives Alice, so the data.yml entry keyed by it is hers when
     * she joins.
     */
    private static final String ALICE = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes()).toString();
    private static String log;

    @BeforeAll
    static void enable() throws Exception {
        TestServer.create();
        // Four signs: one whose block is there, one that cannot be parsed, one for the unknown
        // match zz, and one at 7,64,5 whose block is missing.
        TestServer.write("config.yml", "arenas:\n  a1: {id: a1, name: One, world: world, spawns: ['0.5,64.0,0.5,0.0,0.0']}\n"
                + "matches:\n  m1: {id: m1, arena: a1, minimum_players: 2, maximum_players: 4}\n"
                + "hub: {region_coordinate1: 'world@-10.0,60.0,-10.0,0.0,0.0', region_coordinate2: 'world@-20.0,70.0,-20.0,0.0,0.0',"
                + " spawn_coordinate: 'world@-15.0,64.0,-15.0,0.0,0.0'}\n"
                + "signs: ['m1@world@5.0,64.0,5.0,0.0,0.0', 'm1@bad', 'zz@world@9.0,64.0,5.0,0.0,0.0', 'm1@world@7.0,64.0,5.0,0.0,0.0']\n");
        // Alice's railgun choice and purchases name commodities by id.
        TestServer.write("data.yml", ALICE + ": {tokens: 70, points: 7, wins: 3, losses: 2, kills: 9, deaths: 4,"
                + " purchased_items: '1,2,3,4,6', railgun: {cases: '1', sights: '6', barrels: '3', triggers: '4'}}\n");
        // items.yml and gui.yml are too incomplete to use, so start resets them.
        TestServer.write("items.yml", "1: {type: case}\n");
        TestServer.write("gui.yml", "shop_rows: []\n");
        TestServer.write("key.yml", "key: not-the-key\n");
        // The saved world still holds the first sign; the second one was broken meanwhile.
        Bukkit.getWorld("world").getBlockAt(5, 64, 5).setType(Material.SIGN_POST);
        // The zz sign keeps its block, so the error can be written on it.
        Bukkit.getWorld("world").getBlockAt(9, 64, 5).setType(Material.SIGN_POST);
        // Kept for the tests, which read the start log rather than starting again.
        log = TestServer.enable(false);
    }

    // Arenas, matches, join signs and the hub are loaded from config.yml; a sign that is gone is dropped,
    // a broken entry is skipped and a sign of an unknown match shows the error on its block.
    @Test
    void startLoadsTheSavedArenasMatchesSignsAndHub() {
        // The signs at 5,64,5 and 9,64,5 count; the unparsable one and the one at 7,64,5 do not.
        for (String count : new String[] {"1 arena(s)", "1 match(es)", "2 joinsign(s)"}) {
            assertTrue(log.contains(count + " loaded."), log);
        }
        assertTrue(log.contains("The sign at world@7.0,64.0,5.0 no longer exists"), log);
        assertTrue(log.contains("Error occurred when loading sign at bad"), log);
        // Only the entry whose block is gone is removed from the file; the unparsable and
        // unknown-match entries stay.
        assertEquals(Arrays.asList("m1@world@5.0,64.0,5.0,0.0,0.0", "m1@bad", "zz@world@9.0,64.0,5.0,0.0,0.0"), file("config.yml").getStringList("signs"));

        // Signs are written a few ticks after start.
        run("tick 10");
        Sign sign = (Sign) Bukkit.getWorld("world").getBlockAt(5, 64, 5).getState();
        // The lines are state, arena name, match id and players/maximum.
        assertEquals("WAITING/One/m1/0/4", ChatColor.stripColor(sign.getLine(0)) + "/" + sign.getLine(1) + "/" + sign.getLine(2) + "/" + sign.getLine(3));
        assertEquals("- ERROR -", ChatColor.stripColor(((Sign) Bukkit.getWorld("world").getBlockAt(9, 64, 5).getState()).getLine(1)));
        // -15,64,-15 lies inside the hub region, and the hub items come after a few ticks.
        run("join Hal", "Hal goto world -15 64 -15", "tick 10");
        assertEquals("Shop", name(player("Hal").getInventory().getItem(0)));
    }

    // A broken items.yml or gui.yml is reset, the old one kept as *_original.yml.
    @Test
    void brokenItemsAndGuiAreResetKeepingTheOriginals() throws Exception {
        assertTrue(log.contains("The file items.yml is now reset") && log.contains("The file gui.yml is now reset"), log);
        // The original is kept byte for byte.
        assertEquals("1: {type: case}\n", new String(Files.readAllBytes(new File(TestServer.data, "items_original.yml").toPath())));
        assertEquals("shop_rows: []\n", new String(Files.readAllBytes(new File(TestServer.data, "gui_original.yml").toPath())));
        // The reset defaults give 8 commodities and 3 shop rows.
        assertEquals(8, CommoditiesManager.getCommodities().size());
        assertEquals(3, file("gui.yml").getStringList("shop_rows").size());
    }

    // The server key check keeps the normal edition for a wrong key.
    @Test
    void aWrongKeyKeepsTheNormalEdition() {
        assertEquals(Type.NORMAL, Server.getType());
        assertTrue(run("join Kay", "Kay /quake").contains("Plugin by"));
    }

    // Tokens, points, wins, losses, kills, deaths, railgun choice and purchases survive a restart.
    @Test
    void playerDataSurvivesARestart() {
        run("join Alice", "Alice /quake record");
        String page = ChatColor.stripColor(((BookMeta) player("Alice").getInventory().getItem(0).getItemMeta()).getPages().get(0));
        assertTrue(page.endsWith("Wins: 3\nLosses: 2\nKills: 9\nDeaths: 4"), page);

        // The sidebar with tokens shows only in the hub, after a few ticks.
        run("Alice goto world -15 64 -15", "tick 20");
        assertEquals(70, player("Alice").getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore(ChatColor.GOLD + "Tokens").getScore());
        run("Alice /quake customizer");
        // sights '6' in data.yml shows as Red Sight.
        assertTrue(lore(player("Alice").getViewedInventory().getItem(0)).contains("Sight: Red Sight"));
        run("Alice /quake shop");
        // Slot 10 holds one of the purchased items.
        assertTrue(lore(player("Alice").getViewedInventory().getItem(10)).endsWith("OWNED"));

        // Quitting saves the data, and the saved values come through unchanged.
        run("quit Alice");
        assertEquals(70, file("data.yml").getInt(ALICE + ".tokens"));
        assertEquals(3, file("data.yml").getInt(ALICE + ".wins"));
    }

    // A hub entry missing a key is reported and the start goes on without a hub.
    @Test
    @Order(Integer.MAX_VALUE)
    void aHubMissingAKeyIsReportedAndTheStartGoesOn() throws Exception {
        // Runs last because stopping the server would spoil the tests before it.
        run("stop");
        // The hub lacks spawn_coordinate, and the arenas, matches and signs are left out.
        TestServer.write("config.yml", "hub: {region_coordinate1: 'world@-10.0,60.0,-10.0,0.0,0.0', region_coordinate2: 'world@-20.0,70.0,-20.0,0.0,0.0'}\n");
        String restart = TestServer.enable(false);
        assertTrue(restart.contains("Some information of hub is invalid. Could not initialize the hub."), restart);
        assertTrue(run("join Nia", "Nia /quake").contains("/quake join {id} - Join a match by the specified id"));
    }
}
