/*
 * Enables the plugin on an empty data folder and checks the files it writes, the counts it logs
 * and the commands it answers. It then stops the server and checks what that does to players in
 * and out of matches. The two tests run in @Order sequence and share state: the second relies on
 * Alice having joined in the first.
 */
package com.gartavik.quake;

import static com.gartavik.quake.TestServer.player;
import static com.gartavik.quake.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartavik.framework.manager.InfoManager;
import com.gartavik.quake.manager.CommoditiesManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.bukkit.Material;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EnableTest {
    /**
     * Holds everything printed while enabling, which the first test searches for the load counts.
     */
    private static String log;

    @BeforeAll
    static void enable() throws Exception {
        // The false argument selects the plain edition, the one HubTest also uses.
        log = TestServer.start(false);
    }

    // Enabling on an empty data folder writes the YAML files, loads the commodities, logs the counts.
    @Test
    @Order(1)
    void enableWritesTheFilesAndLoadsTheCommodities() {
        for (String name : new String[] {"config.yml", "items.yml", "gui.yml"}) {
            assertTrue(new File(TestServer.data, name).exists(), name);
        }
        // Each default file contributes its count to the log; no join signs exist yet, so that
        // count is 0.
        for (String count : new String[] {"0 joinsign(s)", "2 case(s)", "2 sight(s)", "2 barrel(s)", "2 trigger(s)"}) {
            assertTrue(log.contains(count + " loaded."), log);
        }
        assertFalse(log.contains("broken"), log);
        // The default commodities have ids 1 through 8.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8)), CommoditiesManager.getCommodities().keySet());
        assertTrue(run("join Alice", "Alice /quake").contains("/quake join {id} - Join a match by the specified id"));
        assertTrue(run("Alice /killstreak 1").contains("[Alice] /killstreak {id}"), "CloudEscape commands are not registered");
    }

    // Disabling takes players out of their matches and tells them the server is shutting down;
    // it also saves the players still online.
    @Test
    @Order(2)
    void disableTakesPlayersOutOfMatchesAndSavesThem() {
        TestServer.arenaAndMatch();
        TestServer.started("/quake join", "m2", "Bob", "Cid");
        // Bob leaves the started match m2, while Cid stays in it. Alice takes the written book
        // from /quake record and joins m1, which has not started.
        run("Bob /quake leave", "Alice /quake record", "Alice /quake join m1");
        // Joining a match puts Alice's own items aside, so the book is not in slot 0.
        assertEquals(null, player("Alice").getInventory().getItem(0));

        // stop takes Alice out of m1, and her own items come back with the book in slot 0.
        assertTrue(run("stop").contains("[Alice] * Server is shutting down!"));
        assertFalse(InfoManager.getGamer(player("Alice")).isPlaying());
        assertEquals(Material.WRITTEN_BOOK, player("Alice").getInventory().getItem(0).getType());
        // Leaving a started match costs Bob 10 points, while Cid, removed by the stop, loses none.
        assertEquals(-10, TestServer.file("data.yml").getInt(player("Bob").getUniqueId() + ".points"), "the cost of leaving a started match");
        assertEquals(0, TestServer.file("data.yml").getInt(player("Cid").getUniqueId() + ".points"), "the stop costs nothing");
    }
}
