/*
 * Plays whole matches of the plain edition through scripted lines. It covers the lobby countdown,
 * the start with railgun and spawns, shots with cooldown and spawn protection, multi-kills and
 * sprees, the end at the score to win, and the rules inside a match. Setup starts the server and
 * creates arena a1 and match m1 once. Each test then makes its own match through started and its
 * own players. Scores, points and tokens are read from the sidebar and from data.yml.
 */
package com.gartavik.quake;

import static com.gartavik.quake.TestServer.file;
import static com.gartavik.quake.TestServer.cancelled;
import static com.gartavik.quake.TestServer.face;
import static com.gartavik.quake.TestServer.lore;
import static com.gartavik.quake.TestServer.name;
import static com.gartavik.quake.TestServer.player;
import static com.gartavik.quake.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.enums.State;
import com.gartavik.framework.manager.InfoManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MatchTest {
    @BeforeAll
    static void start() throws Exception {
        TestServer.start(false);
        TestServer.arenaAndMatch();
    }

    /**
     * Returns the output printed while the players join and the match starts.
     */
    private static String started(String id, String... players) {
        return TestServer.started("/quake join", id, players);
    }

    /** Whether the player stands on one of arena a1's spawns, facing its way. */
    private static boolean onSpawn(String name) {
        Location at = player(name).getLocation();
        return at.equals(new Location(at.getWorld(), 0.5, 64, 0.5, 0, 0)) || at.equals(new Location(at.getWorld(), 0.5, 64, 10.5, 180, 0));
    }

    private static Objective sidebar(String name) {
        return player(name).getScoreboard().getObjective(DisplaySlot.SIDEBAR);
    }

    // The waiting board, the countdown from the minimum on, stopped below it; leaving a started match costs 10 points.
    @Test
    void lobbyCountsDownFromTheMinimumAndStopsBelowIt() {
        // Match lobby uses arena a1 with at least 2 and at most 4 players. With Lia alone, the
        // board asks for one more player.
        run("Admin /quakeadmin match create lobby a1 2 4", "join Lia", "join Leo", "Lia /quake join lobby", "tick 20");
        assertEquals(ChatColor.BOLD + "WAITING PLAYERS", sidebar("Lia").getDisplayName());
        assertEquals(1, sidebar("Lia").getScore("Player needed").getScore());
        // With the minimum reached, 50 ticks into the countdown the board reads 8 under "Starts
        // in".
        run("Leo /quake join lobby", "tick 50");
        assertEquals(ChatColor.AQUA + "" + ChatColor.BOLD + "GAME READY", sidebar("Lia").getDisplayName());
        assertEquals(8, sidebar("Lia").getScore("Starts in").getScore());

        // Leo's leaving drops the match below its minimum. After 400 ticks, 20 seconds, it is
        // still WAITING, so the countdown stopped.
        run("Leo /quake leave", "tick 400");
        assertEquals(State.WAITING, InfoManager.getMatch("lobby").getState());
        // 230 ticks after Leo rejoins, the countdown has run out and the match has STARTED.
        run("Leo /quake join lobby", "tick 230");
        assertEquals(State.STARTED, InfoManager.getMatch("lobby").getState());
        // Leo leaves the started match and then quits, so the lost 10 points are read through the
        // offline account.
        run("Leo /quake leave", "quit Leo");
        assertEquals(-10, file("data.yml").getInt(Bukkit.getServer().getAccount("Leo").getUniqueId() + ".points"));
    }

    // At the start each player holds a railgun of the chosen attachments, has Speed II and stands on a spawn.
    @Test
    void startGivesEachPlayerARailgunSpeedAndASpawn() {
        assertTrue(started("start", "Sia", "Sol").contains("[Sia]                    -=< GAME STARTED! >=-"));
        assertEquals(State.STARTED, InfoManager.getMatch("start").getState());
        for (String name : new String[] {"Sia", "Sol"}) {
            Player player = player(name);
            assertEquals("Railgun", name(player.getInventory().getItem(0)));
            // A new player's railgun carries the default Wooden Case and Yellow Sight.
            assertTrue(lore(player.getInventory().getItem(0)).startsWith("Case: Wooden Case|Sight: Yellow Sight|"));
            PotionEffect speed = player.getActivePotionEffects().iterator().next();
            assertEquals(PotionEffectType.SPEED, speed.getType());
            // Amplifier 1 is Speed II, since amplifiers count from zero.
            assertEquals(1, speed.getAmplifier());
            assertTrue(onSpawn(name), name);
        }
        // The two players land on different spawns.
        assertNotEquals(player("Sia").getLocation(), player("Sol").getLocation());
    }

    // Players beyond the spawn list reuse the spawns.
    @Test
    void playersBeyondTheSpawnsReuseThem() {
        // Arena solo gets one spawn at Admin's position, 30.5 64 30.5, and match trio allows 2 to
        // 4 players.
        run("Admin goto world 30.5 64 30.5", "Admin /quakeadmin arena create solo Solo", "Admin /quakeadmin arena spawn solo",
                "Admin /quakeadmin match create trio solo 2 4");
        for (String name : new String[] {"Tia", "Tom", "Tex"}) {
            run("join " + name, name + " /quake join trio");
        }
        // The same 230 ticks start the match. All three then stand at x 30.5, so two of them share
        // the single spawn.
        run("tick 230");
        for (String name : new String[] {"Tia", "Tom", "Tex"}) {
            assertEquals("Railgun", name(player(name).getInventory().getItem(0)), name);
            assertEquals(30.5, player(name).getLocation().getX());
        }
    }

    // A right click kills the player on the line, with score, counts, cooldown, respawn and spawn protection.
    @Test
    void railgunKillsOnTheLineWithCooldownAndSpawnProtection() {
        started("rail", "Ana", "Ben");
        // face lines Ana and Ben up along x 40.5 so Ana's shot crosses Ben.
        face(40.5, "Ana", "Ben");
        assertTrue(run("Ana right").contains("[Ben] # Ana gibbed Ben"));
        assertTrue(player("Ben").isDead());
        // The experience bar shows the cooldown. It is full right after the shot, still above 0
        // after 29 ticks and empty after 40 in all.
        assertEquals(1f, player("Ana").getExp());
        run("tick 29");
        assertTrue(player("Ana").getExp() > 0);
        run("tick 11");
        assertEquals(0f, player("Ana").getExp());
        assertEquals(1, sidebar("Ana").getScore("Ana").getScore());
        assertEquals(0, sidebar("Ben").getScore("Ben").getScore());

        // Ben respawns with a new railgun on one of a1's spawns.
        run("Ben respawn");
        assertFalse(player("Ben").isDead());
        assertEquals("Railgun", name(player("Ben").getInventory().getItem(0)));
        assertTrue(onSpawn("Ben"));
        face(40.5, "Ana", "Ben");
        // The shot right after the respawn kills no one. 60 ticks later, past the 3 seconds of
        // protection, the same aim kills.
        assertFalse(run("Ana right").contains("gibbed"), "protected for 3 s after the respawn");
        run("tick 60");
        assertTrue(run("Ana right").contains("[Ana] # Ana gibbed Ben"));
        // Both kills and both deaths are already saved to data.yml.
        assertEquals(2, file("data.yml").getInt(player("Ana").getUniqueId() + ".kills"));
        assertEquals(2, file("data.yml").getInt(player("Ben").getUniqueId() + ".deaths"));
    }

    // A shot that looks away misses, a solid block stops it, and one that kills two is a DOUBLE KILL.
    @Test
    void shotsMissStopAtSolidBlocksAndCountMultiKills() {
        started("multi", "Cal", "Dan", "Eli");
        // Cal faces yaw 180, away from Dan at z 5.5 and Eli at z 10.5, so the first shot misses.
        run("Cal goto world 60.5 64 0.5 180 0", "Dan goto world 60.5 64 5.5 0 0", "Eli goto world 60.5 64 10.5 0 0");
        assertFalse(run("Cal right").contains("gibbed"));
        // A stone at 60 65 3 stands between Cal and Dan once Cal turns to yaw 0, so the second
        // shot is stopped.
        run("tick 30", "Admin place 60 65 3 STONE", "Cal goto world 60.5 64 0.5 0 0");
        assertFalse(run("Cal right").contains("gibbed"));
        run("tick 30", "Admin break 60 65 3");
        // With the stone broken, one shot passes through Dan and Eli and counts as a DOUBLE KILL.
        String out = run("Cal right", "tick 1");
        assertTrue(out.contains("Cal gibbed Dan") && out.contains("Cal gibbed Eli") && out.contains("[Cal] DOUBLE KILL!"), out);
    }

    // Five kills in a row are a killing spree, and the kill that ends it shuts the player down.
    @Test
    void fiveKillsInARowMakeASpreeThatAKillShutsDown() {
        started("spree", "Kat", "Kim");
        String out = "";
        // Each kill is followed by a respawn and 61 ticks, so Kim's 60 ticks of protection are
        // over before the next shot.
        for (int i = 0; i < 5; i++) {
            face(80.5, "Kat", "Kim");
            out = run("Kat right", "tick 2");
            assertTrue(out.contains("Kat gibbed Kim"), out);
            run("Kim respawn", "tick 61");
        }
        // The fifth kill's output names the spree.
        assertTrue(out.contains("[Kim] Kat is on a killing spree!"), out);
        // The roles swap so Kim's kill ends Kat's spree.
        run("Kim goto world 80.5 64 10.5 180 0", "Kat goto world 80.5 64 0.5 0 0");
        assertTrue(run("Kim right", "tick 2").contains("[Kat] Kim shut Kat down!"));
    }

    // At settings.score_to_win the winner is named and rewarded once, even by a shot that kills past it,
    // and after 5 s everyone is out and the match waits again.
    @Test
    void reachingTheScoreToWinEndsAndRewardsTheMatch() {
        // The score to win is set to 2, and finally puts back null for later tests.
        Plugin.INSTANCE.getConfig().set("settings.score_to_win", 2);
        try {
            started("end", "Win", "Los", "Lou");
            face(100.5, "Win", "Los");
            run("Win right", "Los respawn", "tick 61");
            face(100.5, "Win", "Los");
            // Lou is put on the line at z 5.5 before Win's second shot, so this shot kills past
            // the score to win. The win is still announced and rewarded once.
            String out = run("Lou goto world 100.5 64 5.5 0 0", "Win right", "tick 1");
            assertTrue(out.contains("[Los] Info> Win won the game!"), out);
            assertEquals(1, out.split("for winning!", -1).length - 1, out);
            assertTrue(out.contains("[Win] * +10 points and +50 tokens for winning!"), out);
            // Win's totals work out to 50 + 10 = 60 tokens and 10 + 2 = 12 points, the values read
            // from data.yml after the end.
            assertTrue(out.contains("[Win] * +2 points and +10 tokens for killing 2 players!"), out);
            assertTrue(out.contains("[Los] * +0 points and +0 tokens for killing 0 players!"), out);
            // While the match is ending, leaving is refused.
            assertTrue(run("Win /quake leave").contains("[Win] * You cannot leave in current state!"));

            // After 100 ticks, 5 seconds, the match is WAITING again and Win stands on the first
            // world's spawn.
            run("tick 100");
            assertEquals(State.WAITING, InfoManager.getMatch("end").getState());
            assertFalse(InfoManager.getGamer(player("Win")).isPlaying());
            assertEquals(Bukkit.getWorlds().get(0).getSpawnLocation(), player("Win").getLocation());
            String win = player("Win").getUniqueId() + ".";
            assertEquals(1, file("data.yml").getInt(win + "wins"));
            assertEquals(60, file("data.yml").getInt(win + "tokens"));
            assertEquals(12, file("data.yml").getInt(win + "points"));
            assertEquals(1, file("data.yml").getInt(player("Los").getUniqueId() + ".losses"));
        } finally {
            Plugin.INSTANCE.getConfig().set("settings.score_to_win", null);
        }
    }

    // Chat stays in the match, and a line another plugin cancelled (a mute) is not relayed;
    // no drops, pickups, blocks, damage or death messages; only leaving commands.
    @Test
    void matchRulesKeepChatItemsBlocksAndCommandsInside() {
        started("rules", "Rhea", "Rex");
        // Out has the book from /quake record and drops it outside any match, putting it on the
        // ground.
        run("join Out", "Out /quake record", "Out drop");
        // The colour code is gone from the line Rex sees, and Out, outside the match, sees
        // nothing.
        String out = run("Rhea chat gg &ahi");
        assertTrue(out.contains("[Rex] Rhea: gg hi") && !out.contains("[Out]"), out);
        // Out's chat keeps the plain <name> form, and the players in the match still see it.
        assertTrue(run("Out chat hello").contains("[Rhea] <Out> hello"));
        // The listener cancels every chat line from Rex and stays registered on the shared server
        // after this test.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void mute(AsyncPlayerChatEvent event) {
                event.setCancelled(event.getPlayer().getName().equals("Rex"));
            }
        }, Plugin.INSTANCE);
        // Rex's cancelled line is not relayed to anyone.
        assertFalse(run("Rex chat muted").contains("muted"));
        for (String line : new String[] {"Rhea drop", "Rhea pickup", "Rhea place 120 64 3 STONE", "Rhea break 120 63 3", "Rhea damage FALL"}) {
            assertTrue(cancelled(line), line);
        }
        assertTrue(run("Rhea /quake record").contains("[Rhea] * Commands are not allowed in matches. To leave, type '/quake leave'."));

        face(120.5, "Rhea", "Rex");
        out = run("Rhea right");
        // A kill in a match prints the gib line but not the normal death message.
        assertTrue(out.contains("Rhea gibbed Rex") && !out.contains("Rex died"), out);
        // Rhea's drop was cancelled, so Out's book is the only item on the ground.
        assertEquals(1, Bukkit.getWorld("world").dropped.size(), "only Out's book lies on the ground");

        // Vo waits in a match that has not started and is sent to y -80, below the world.
        run("Admin /quakeadmin match create wait a1 2 4", "join Vo", "Vo /quake join wait", "Vo goto world 0 -80 0");
        // The void damage is cancelled, and Vo is brought back up to y 64.
        assertTrue(cancelled("Vo damage VOID"));
        assertEquals(64, player("Vo").getLocation().getY());
    }
}
