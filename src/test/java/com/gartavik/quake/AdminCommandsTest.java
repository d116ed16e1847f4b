/*
 * Drives the admin commands through a test server as command lines and checks both the replies and
 * what ends up in config.yml and InfoManager. The server starts once for the class, so every test
 * sees arena a1 with its spawns and match m1 on it, plus whatever earlier tests left behind; each
 * test uses its own ids so they don't clash.
 */
package com.gartavik.quake;

import static com.gartavik.quake.TestServer.file;
import static com.gartavik.quake.TestServer.player;
import static com.gartavik.quake.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartavik.framework.enums.State;
import com.gartavik.framework.manager.InfoManager;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.WorldCreator;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AdminCommandsTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start(false);
        TestServer.arenaAndMatch();
    }

    // /quakeadmin lists the admin commands; without quake.admin every admin command is refused.
    @Test
    void adminListsTheCommandsToAdminsOnly() {
        assertTrue(run("Admin /quakeadmin").contains("[Admin]     /quakeadmin hub - Enter hub setup wizard"));
        // Pleb is refused and arena x stays absent; once quake.admin is granted, the same command
        // creates it.
        assertTrue(run("join Pleb", "Pleb /quakeadmin arena create x X").contains("[Pleb] * You do not have permission to use this command!"));
        assertNull(InfoManager.getArena("x"));
        run("perm Pleb quake.admin", "Pleb /quakeadmin arena create x X");
        assertEquals("X", file("config.yml").getString("arenas.x.name"));
    }

    // Arenas are created, given spawns in one world and removed, and kept in config.yml.
    @Test
    void arenasAreKeptInConfig() {
        assertTrue(run("Admin /quakeadmin arena create a2 Two").contains("Arena created but no spawns set yet."));
        assertTrue(run("Admin /quakeadmin arena create a2 Again").contains("[Admin] * This id is already used!"));
        assertTrue(run("Admin /quakeadmin arena spawn nope").contains("[Admin] * This arena does not exist!"));
        // The spawn is stored as x,y,z,yaw,pitch without the world, which goes under the arena's
        // own world key.
        assertTrue(run("Admin goto world 1.5 64 2.5 90 0", "Admin /quakeadmin arena spawn a2").contains("[Admin] * Spawn added. Total size: 1."));
        assertEquals("world", file("config.yml").getString("arenas.a2.world"));
        assertEquals(Arrays.asList("1.5,64.0,2.5,90.0,0.0"), file("config.yml").getStringList("arenas.a2.spawns"));

        Bukkit.createWorld(new WorldCreator("other"));
        // A spawn in a second world is refused because the first spawn tied the arena to world.
        assertTrue(run("Admin goto other 0 64 0", "Admin /quakeadmin arena spawn a2").contains("[Admin] * This location is not in the world of previous spawn(s)."));
        // a1 cannot be removed while match m1 uses it.
        assertTrue(run("Admin /quakeadmin arena remove a1").contains("[Admin] * Match m1 is using this arena."));
        assertTrue(run("Admin /quakeadmin arena remove a2").contains("[Admin] * Arena removed."));
        assertNull(file("config.yml").get("arenas.a2"));
        assertNull(InfoManager.getArena("a2"));
    }

    // Matches on an arena with 2 to 64 players run at once, are kept in config.yml, and take their players out when removed.
    @Test
    void matchesAreKeptInConfigAndRunAtOnce() {
        run("Admin /quakeadmin arena create bare Bare");
        assertTrue(run("Admin /quakeadmin match create m5 nope 2 8").contains("[Admin] * This arena does not exist!"));
        assertTrue(run("Admin /quakeadmin match create m5 bare 2 8").contains("[Admin] * This arena does not have any spawns!"));
        // Each pair breaks one rule: minimum under 2, minimum over maximum, maximum over 64, or
        // not a number; none may create m5, which the later create relies on.
        for (String counts : new String[] {"1 8", "9 8", "2 65", "x 8"}) {
            assertFalse(run("Admin /quakeadmin match create m5 a1 " + counts).contains("Match created"), counts);
        }
        assertTrue(run("Admin /quakeadmin match create m5 a1 2 8").contains("Match created and now running."));
        assertTrue(run("Admin /quakeadmin match create m5 a1 2 8").contains("[Admin] * This id is already used!"));
        assertEquals(State.WAITING, InfoManager.getMatch("m5").getState());
        assertEquals(8, file("config.yml").getInt("matches.m5.maximum_players"));
        assertEquals("a1", file("config.yml").getString("matches.m5.arena"));

        // Removing the match Pia has joined tells her and takes her out of it.
        String out = run("join Pia", "Pia /quake join m5", "Admin /quakeadmin match remove m5");
        assertTrue(out.contains("[Pia] * This match no longer exists.") && out.contains("[Admin] * Match removed."), out);
        assertFalse(InfoManager.getGamer(player("Pia")).isPlaying());
        assertNull(InfoManager.getMatch("m5"));
        assertNull(file("config.yml").get("matches.m5"));
    }

    // The hub wizard takes two region corners and a spawn and saves the hub to config.yml.
    @Test
    void hubWizardSavesTheHub() {
        run("join Wiz", "op Wiz");
        assertTrue(run("Wiz /quakeadmin hub").contains("Setup wizard entered."));
        // After entering the wizard, three calls follow: first corner, second corner, then the hub
        // spawn, each stored in world@x,y,z,yaw,pitch form.
        assertTrue(run("Wiz goto world -10 60 -10", "Wiz /quakeadmin hub").contains("First point set."));
        assertTrue(run("Wiz goto world -20 70 -20", "Wiz /quakeadmin hub").contains("Hub region set."));
        assertTrue(run("Wiz goto world -15 64 -15", "Wiz /quakeadmin hub").contains("Setup wizard completed!"));
        assertEquals("world@-10.0,60.0,-10.0,0.0,0.0", file("config.yml").getString("hub.region_coordinate1"));
        assertEquals("world@-20.0,70.0,-20.0,0.0,0.0", file("config.yml").getString("hub.region_coordinate2"));
        assertEquals("world@-15.0,64.0,-15.0,0.0,0.0", file("config.yml").getString("hub.spawn_coordinate"));
        // Wiz stands at the spawn, between the two corners, and is expected to count as in the
        // hub.
        assertTrue(InfoManager.getHub().contains(player("Wiz")));
    }
}
