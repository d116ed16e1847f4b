/*
 * Drives the CloudEscape edition through scripted server lines such as join, goto, tick, hold,
 * right and click. Each test searches the text that run returns for the chat lines players
 * received, then checks potion effects, boss-bar text, open menus and data.yml. The setup writes a
 * hub into config.yml before enabling, so inHub can walk a player to the hub spawn and open one of
 * the hub items. All tests share one server and one data folder, so each picks its own player and
 * match names. Tests that put Admin into a match make Admin leave at the end.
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
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dsh105.echopet.api.EchoPetAPI;
import com.dsh105.echopet.compat.api.entity.PetType;
import com.gartavik.framework.Plugin;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.server.Server;
import com.gartavik.framework.server.Type;

import me.confuser.barapi.BarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The CloudEscape edition, set by the test's own call; the hub between -20 and -10 on x and z. */
class CloudEscapeTest {
    /**
     * config.yml has to exist before enable, because the hub region and spawn are read from it
     * when the plugin starts. The true argument is the call that makes Server.getType() report
     * CLOUDESCAPE, as editionIsTheOneTheTestSet checks.
     */
    @BeforeAll
    static void start() throws Exception {
        TestServer.create();
        // The corners are given high corner first (-10) and low corner second (-20). Their y
        // values, 60 and 70, put the spawn at y 64 inside the region.
        TestServer.write("config.yml", "hub: {region_coordinate1: 'world@-10.0,60.0,-10.0,0.0,0.0', "
                + "region_coordinate2: 'world@-20.0,70.0,-20.0,0.0,0.0', spawn_coordinate: 'world@-15.0,64.0,-15.0,0.0,0.0'}\n");
        TestServer.enable(true);
        TestServer.arenaAndMatch();
    }

    /**
     * Hands the edition's bare /join command to TestServer.started, where MatchTest passes /quake
     * join instead; the output is dropped here.
     */
    private static void started(String id, String... players) {
        TestServer.started("/join", id, players);
    }

    /**
     * Joins the player, sends them to the hub spawn and waits 20 ticks for the hub items to
     * arrive. It then right-clicks with the given slot held and returns everything printed. In
     * these tests slot 0 opens the shop, 2 the KILLSTREAKS editor and 3 the VIP customizer.
     */
    private static String inHub(String name, int slot) {
        return run("join " + name, name + " goto world -15 64 -15", "tick 20", name + " hold " + slot, name + " right");
    }

    /**
     * Amplifiers count from zero, so 1 is Speed II, the level a match gives at start, and 3 is
     * Speed IV. Calling get() on an empty Optional throws, so the player must have a SPEED effect.
     */
    private static int speed(String name) {
        return player(name).getActivePotionEffects().stream().filter(effect -> effect.getType() == PotionEffectType.SPEED)
                .findFirst().get().getAmplifier();
    }

    /**
     * Reads from the inventory the player is looking at, which is the open menu after inHub or a
     * click.
     */
    private static ItemStack menu(String name, int slot) {
        return player(name).getViewedInventory().getItem(slot);
    }

    @Test
    void editionIsTheOneTheTestSet() {
        assertEquals(Type.CLOUDESCAPE, Server.getType());
    }

    // /killstreak {id} activates a killstreak in game, shown on the boss bar; a newer one replaces the older,
    // and a replaced RUNNER or JUMPY RUNNER gives back the base speed.
    @Test
    void killstreakCommandActivatesAKillstreakInGame() {
        // Admin is in no match for these three lines. The valid id 1 draws the in-game error,
        // while 5 and x draw the lookup error and the parse error.
        assertTrue(run("Admin /killstreak 1").contains("[Admin] * You are not in-game!"));
        assertTrue(run("Admin /killstreak 5").contains("[Admin] * Killstreak 5 does not exist!"));
        assertTrue(run("Admin /killstreak x").contains("[Admin] * x is not a valid id!"));
        // Nok joined without the permission that Admin's lines pass.
        assertTrue(run("join Nok", "Nok /killstreak 1").contains("[Nok] * You do not have permission to use this command!"));

        started("ks", "Admin", "Kio");
        // The three ticks let the broadcast and the potion effect land. Killstreak 2 is RUNNER,
        // and its Speed IV shows as amplifier 3 on the only active effect.
        assertTrue(run("Admin /killstreak 2", "tick 3").contains("[Kio] Info> Admin has activated killstreak RUNNER!"));
        PotionEffect speed = player("Admin").getActivePotionEffects().iterator().next();
        assertEquals(PotionEffectType.SPEED, speed.getType());
        assertEquals(3, speed.getAmplifier());
        assertTrue(BarAPI.getMessage(player("Admin")).contains("KILLSTREAK ACTIVATED!"));

        // Killstreak 12 replaces RUNNER. In the same output Admin is told the speed is back to
        // normal and that they are invisible, and the amplifier drops from 3 to the base 1.
        String out = run("Admin /killstreak 12", "tick 3");
        assertTrue(out.contains("[Admin] * Your running speed is back to normal.") && out.contains("[Admin] * You are now invisible!"), out);
        assertEquals(1, speed("Admin"));
        // A second replacement, 11 followed by 12, must also end at amplifier 1.
        run("Admin /killstreak 11", "tick 3", "Admin /killstreak 12", "tick 3");
        assertEquals(1, speed("Admin"));
        // After 40 more ticks the boss bar names the killstreak activated last.
        run("tick 40");
        assertTrue(BarAPI.getMessage(player("Admin")).contains("STEALTH SHOOTER II"));
        // Later tests start new matches with Admin, so Admin must not stay in this one.
        run("Admin /leave");
    }

    // /item and /money give to a player online, or offline through the account profile service.
    @Test
    void itemAndMoneyGiveToPlayersOnlineOrNot() {
        // Off joins once and quits, so the server knows an account for Off while Off is offline;
        // Onl stays online.
        run("join Off", "quit Off", "join Onl");
        // data.yml keys each player's values under their UUID followed by a dot.
        String off = Bukkit.getServer().getAccount("Off").getUniqueId() + ".";
        String out = run("Admin /money Off 50", "Admin /item Off 5", "tick 1");
        // Splitting with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces.
        // Two pieces more than zero means both the money and the item edit reported success
        // exactly once.
        assertEquals(2, out.split("\\[Admin\\] \\* Successfully edited player Off's data!", -1).length - 1, out);
        assertEquals(50, file("data.yml").getInt(off + "tokens"));
        // Item 5 is appended to the starting list 1,2,3,4.
        assertEquals("1,2,3,4,5", file("data.yml").getString(off + "purchased_items"));
        // Ghost never joined, so no account is found, whether the player is online or not.
        assertTrue(run("Admin /money Ghost 50", "tick 1").contains("[Admin] * Cannot found player Ghost!"));
        assertTrue(run("Admin /item Ghost 5", "tick 1").contains("[Admin] * Cannot found player Ghost!"));

        assertTrue(run("Admin /money Onl 20").contains("[Admin] * Successfully edited player Onl's data!"));
        assertEquals(20, file("data.yml").getInt(player("Onl").getUniqueId() + ".tokens"));
        // The first /item gives item 6, so the repeat is refused.
        run("Admin /item Onl 6");
        assertTrue(run("Admin /item Onl 6").contains("[Admin] * Player Onl already bought this item!"));
        assertTrue(run("Admin /item Onl 99").contains("[Admin] * Commodity 99 does not exist!"));
        assertTrue(run("Admin /money Onl x").contains("[Admin] * x is not a valid number!"));
    }

    // /help, /lobby, /join and /leave.
    @Test
    void playerCommandsOfTheEdition() {
        assertTrue(run("join Cep", "Cep /help").contains("[Cep]     /lobby - Teleport to Quake lobby"));
        assertTrue(run("Cep /join m1").contains("[Cep] Cep joined."));
        // /lobby takes Cep out of m1, so isPlaying turns false.
        run("Cep /lobby");
        assertFalse(InfoManager.getGamer(player("Cep")).isPlaying());
        // Without an id, /join picks a match by itself.
        assertTrue(run("Cep /join").contains("[Cep] * Automatically joined match"));
        run("Cep /leave");
        assertTrue(run("Cep /leave").contains("[Cep] * You are not in a match!"));
        // From 30 64 30, outside the hub, /lobby puts Cep on the hub spawn, whose x is -15.
        run("Cep goto world 30 64 30", "Cep /lobby");
        assertEquals(-15, player("Cep").getLocation().getX());
    }

    // Three kills in a row activate the killstreak chosen in the editor; with the shipped score to win,
    // 10 and 15 in a row reach their tiers.
    @Test
    void threeKillsInARowActivateTheChosenKillstreak() {
        // Editor slot 2 equips killstreak 2, RUNNER, for the three-kill tier. Leaving the hub
        // before the match and holding slot 0 lets Kai fire the railgun the match puts there.
        inHub("Kai", 2);
        run("Kai click 2", "Kai goto world 30 64 30", "Kai hold 0");
        started("streak", "Kai", "Kim");
        String out = "";
        // Each round waits 5 ticks after the shot and 61 after the respawn. That is 66 ticks
        // between shots, past the 60 ticks of spawn protection that MatchTest checks.
        for (int i = 1; i <= 15; i++) {
            face(20.5, "Kai", "Kim");
            out = run("Kai right", "tick 5", "Kim respawn", "tick 61");
            // The third kill in a row fires the tier chosen in the editor.
            if (i == 3) {
                assertTrue(out.contains("[Kai] * 3 kills in a row!") && out.contains("[Kim] Info> Kai has activated killstreak RUNNER!"), out);
            }
            // Ten kills reach the FAST HAND III tier, and the fifteenth, checked after the loop,
            // reaches FAST HAND IV. The match must not have ended before then.
            if (i == 10) {
                assertTrue(out.contains("[Kim] Info> Kai has activated killstreak FAST HAND III!"), out);
            }
        }
        // out still holds the fifteenth round's output.
        assertTrue(out.contains("[Kim] Info> Kai has activated killstreak FAST HAND IV!"), out);
    }

    // Burst Fire (1001) makes a railgun fire two more shots after the first.
    @Test
    void burstFireShootsTwiceMore() {
        // 1001 is the Burst Fire upgrade, given through /item as with any commodity.
        run("join Bur", "Admin /item Bur 1001");
        started("burst", "Bur", "Bot");
        // Bur faces along +z from z 0.5, while Bot waits far off the line at 45 64 45, so the
        // first shot hits no one.
        run("Bur goto world 40.5 64 0.5 0 0", "Bot goto world 45 64 45");
        assertFalse(run("Bur right", "tick 1").contains("gibbed"));
        // Bot moves onto Bur's line at z 10.5 only after the first shot. A gib in the next tick
        // can only come from one of the extra shots.
        assertTrue(run("Bot goto world 40.5 64 10.5 180 0", "tick 1").contains("Bur gibbed Bot"));
    }

    // TACTICAL NUKE kills every other gamer when it runs out.
    @Test
    void tacticalNukeKillsEveryoneElse() {
        started("nuke", "Admin", "Nia", "Noe");
        // Admin is moved to 60 64 60, away from the others.
        run("Admin goto world 60 64 60");
        // Killstreak 30 is the nuke; the three ticks let its launch message print.
        String out = run("Admin /killstreak 30", "tick 3");
        assertTrue(out.contains("Tactical nuclear bomb is now launched. ETA: 5 seconds."), out);
        // The 5-second ETA is 100 ticks, and 105 ticks leaves a margin after the launch.
        out = run("tick 105");
        assertTrue(out.contains("[Nia] # Admin gibbed Nia") && out.contains("[Noe] # Admin gibbed Noe"), out);
        assertTrue(player("Nia").isDead() && player("Noe").isDead());
        run("Admin /leave");
    }

    // MINENGINEER's landmines are laid with a right click and kill another gamer who steps on one.
    @Test
    void landminesKillWhoStepsOnThem() {
        started("mines", "Admin", "Mo");
        // Killstreak 21 puts eight landmines in slot 1, and hold 1 selects them for the right
        // click.
        run("Admin goto world 80.5 64 0.5", "Admin /killstreak 21", "tick 3", "Admin hold 1");
        assertEquals(8, player("Admin").getInventory().getItem(1).getAmount());
        // The right click on block 80 63 5 lays one mine and takes one from the stack, so 8
        // becomes 7.
        assertTrue(run("Admin right 80 63 5").contains("[Admin] * Landmine set."));
        assertEquals(7, player("Admin").getInventory().getItem(1).getAmount());
        // One tick after Mo arrives at 81.5 64 6.5, the mine kills Mo and the kill is credited to
        // Admin.
        assertTrue(run("Mo goto world 81.5 64 6.5", "tick 1").contains("[Mo] # Admin gibbed Mo"));
        // Mo comes back to the same spot after respawning and stays alive, so each mine kills
        // once.
        run("Mo respawn", "Mo goto world 81.5 64 6.5", "tick 1");
        assertFalse(player("Mo").isDead(), "the mine is spent");
        run("Admin /leave");
    }

    // The killstreak editor chooses one killstreak per tier; VIP ones are NOT USABLE for others.
    @Test
    void streakEditorChoosesOnePerTier() {
        inHub("Ted", 2);
        assertEquals(ChatColor.BOLD + "KILLSTREAKS", player("Ted").getViewedInventory().getTitle());
        // Slot 1 holds the killstreak equipped by default for its tier.
        assertTrue(lore(menu("Ted", 1)).endsWith("EQUIPPED"));
        // Ted has no quake.vip, so the VIP killstreak in slot 4 is marked unusable.
        assertTrue(lore(menu("Ted", 4)).contains("NOT USABLE"));
        // Clicking slot 3 stores 3 as streak3. The EQUIPPED mark moves from slot 1 to slot 3,
        // since a tier holds one choice.
        run("Ted click 3");
        assertEquals(3, file("data.yml").getInt(player("Ted").getUniqueId() + ".streak3"));
        assertTrue(lore(menu("Ted", 3)).endsWith("EQUIPPED"));
        assertFalse(lore(menu("Ted", 1)).contains("EQUIPPED"));
        assertTrue(run("Ted click 13").contains("This killstreak is dedicated to VIPs!"));
        // streak5 still reads 10 after the refused click, so the VIP choice in slot 13 was not
        // stored.
        assertEquals(10, Integer.parseInt(com.gartavik.framework.manager.DataManager.get(player("Ted"), "streak5", 10)));
    }

    // Pets and armour for VIPs: choose, name through chat and remove; the pet follows on respawn.
    @Test
    void vipCustomizerGivesPetsAndArmour() {
        // Without quake.vip the customizer in slot 3 refuses Nov.
        assertTrue(inHub("Nov", 3).contains("[Nov] * Only VIP can use this!"));
        run("join Vi", "perm Vi quake.vip");
        inHub("Vi", 3);
        // Customizer slot 1 gives a chicken pet through EchoPetAPI.
        assertTrue(run("Vi click 1").contains("[Vi] * Pet chosen."));
        assertEquals(PetType.CHICKEN, EchoPetAPI.getAPI().getPet(player("Vi")).getPetType());
        // right reopens the customizer, and slot 8 asks for a name. The next chat line becomes the
        // name and is not broadcast.
        run("Vi right", "Vi click 8");
        String out = run("Vi chat Rex");
        assertTrue(out.contains("[Vi] * Name set.") && !out.contains("Vi: Rex"), out);
        assertEquals("Rex", EchoPetAPI.getAPI().getPet(player("Vi")).getPetName());

        // Slot 12 gives lime leather armour. Bukkit orders armour contents as boots, leggings,
        // chestplate and helmet, so index 2 is the chestplate.
        assertTrue(run("Vi right", "Vi click 12").contains("[Vi] * Armor chosen."));
        ItemStack chest = player("Vi").getInventory().getArmorContents()[2];
        assertEquals(Color.LIME, ((LeatherArmorMeta) chest.getItemMeta()).getColor());
        assertTrue(run("Vi right", "Vi click 9").contains("[Vi] * Armor removed."));
        assertNull(player("Vi").getInventory().getArmorContents()[2]);

        // Setting health to 0 kills Vi. After the respawn and five ticks, the pet stands where Vi
        // stands.
        player("Vi").setHealth(0);
        run("Vi respawn", "tick 5");
        assertEquals(player("Vi").getLocation(), EchoPetAPI.getAPI().getPet(player("Vi")).getLocation());
        // Vi is sent back to the hub spawn before the right click that reopens the customizer;
        // slot 0 removes the pet.
        assertTrue(run("Vi goto world -15 64 -15", "tick 20", "Vi right", "Vi click 0").contains("[Vi] * Pet removed."));
        assertNull(EchoPetAPI.getAPI().getPet(player("Vi")));
    }

    // Lobby chat with rank prefixes to players outside matches, colour codes for ops only; blocked commands,
    // in any case.
    // The pet menu is cancelled.
    @Test
    void lobbyChatAndBlockedCommands() {
        // Ann is a plain player, Vip holds quake.vip and Own is an op.
        run("join Ann", "join Vip", "perm Vip quake.vip", "join Own", "op Own");
        // For a non-op the "&z" pair is dropped from "a&zb", leaving "ab". Vip sees the line
        // because Vip is outside a match.
        assertTrue(run("Ann chat a&zb").contains("[Vip] Ann: ab"));
        assertTrue(run("Vip chat hey").contains("[Ann] VIP Vip: hey"));
        // For an op the same text arrives unchanged, and the op's prefix is OWNER.
        assertTrue(run("Own chat a&zb").contains("[Ann] OWNER Own: a&zb"));
        // /PET in capitals is blocked like /pet, so the block ignores letter case; the op Own
        // still reaches the command.
        assertTrue(run("Ann /PET").contains("[Ann] Unknown command."));
        assertFalse(run("Own /pet").contains("Unknown command."));
        // The menu /pet would open is cancelled, so Own keeps viewing their own inventory.
        assertEquals(player("Own").getInventory(), player("Own").getViewedInventory(), "the pet menu stays shut");
    }

    // Inventory clicks, drops and pickups are blocked for non-admins.
    @Test
    void inventoriesAreGuardedForNonAdmins() {
        run("join Gus", "join Ops", "op Ops");
        // Puts an arrow on the world's dropped list so the pickup line has an item to pick up.
        Bukkit.getWorld("world").dropped.add(new ItemStack(Material.ARROW));
        // cancelled reports whether the event a line raised was cancelled; all three are for Gus
        // and none are for the op.
        assertTrue(cancelled("Gus click 0") && cancelled("Gus drop") && cancelled("Gus pickup"));
        assertFalse(cancelled("Ops click 0") || cancelled("Ops drop") || cancelled("Ops pickup"));
    }

    // The shop marks NOT PURCHASABLE and VIP items, and sells the Burst Fire upgrade.
    @Test
    void shopMarksItemsOthersSell() {
        inHub("Sal", 0);
        // Lore lines arrive joined by "|". Slot 12 can't be bought with tokens, and slot 11 can be
        // bought only by VIPs.
        assertTrue(lore(menu("Sal", 12)).contains("NOT PURCHASABLE|Buy this item on"));
        assertTrue(lore(menu("Sal", 11)).endsWith("NOT PURCHASABLE|Only VIPs can buy this item!"));
        // Slot 17 sells the Burst Fire upgrade for $5000.
        assertEquals("UPGRADE -Burst Fire", name(menu("Sal", 17)));
        assertTrue(lore(menu("Sal", 17)).endsWith("$5000"));
        assertTrue(run("Sal click 12").contains("This item is not purchasable by tokens!"));
        // right reopens the shop before the VIP-only item is clicked.
        assertTrue(run("Sal right", "Sal click 11").contains("This item is dedicated to VIPs!"));
    }

    // A VIP is told of the VIP bonus after a match and is given it.
    @Test
    void vipHearsOfTheBonusAfterAMatch() {
        // With a score to win of 1, Vel's first kill ends the match. The finally block puts back
        // null so later tests get the shipped value.
        Plugin.INSTANCE.getConfig().set("settings.score_to_win", 1);
        try {
            run("join Vel", "perm Vel quake.vip");
            started("bonus", "Vel", "Val");
            face(100.5, "Vel", "Val");
            // The normal reward for a one-kill win is +10/+50 for winning plus +1/+5 for one kill,
            // so 11 points and 55 tokens. The VIP bonus pays that again.
            assertTrue(run("Vel right").contains("[Vel] * +11 points and +55 tokens as VIP bonus!"));
            // The 100 ticks let the match end. data.yml then shows the doubled totals: 55 + 55 =
            // 110 tokens and 11 + 11 = 22 points.
            run("tick 100");
            assertEquals(110, file("data.yml").getInt(player("Vel").getUniqueId() + ".tokens"));
            assertEquals(22, file("data.yml").getInt(player("Vel").getUniqueId() + ".points"));
        } finally {
            Plugin.INSTANCE.getConfig().set("settings.score_to_win", null);
        }
    }
}
