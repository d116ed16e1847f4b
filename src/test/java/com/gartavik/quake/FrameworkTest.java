/*
 * Exercises the framework's helpers directly on a running server rather than through a match. It
 * covers a player-picking GUI, a clickable item, text forms of locations, a region test, an
 * inventory kept aside and a gamer's saved statistics. The GUI and Prop tests drive clicks through
 * run; the rest call the helpers and compare what comes back. Each test uses its own player or a
 * fresh UUID, so their order doesn't matter.
 */
package com.gartavik.quake;

import static com.gartavik.quake.TestServer.cancelled;
import static com.gartavik.quake.TestServer.player;
import static com.gartavik.quake.TestServer.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartavik.framework.manager.InventoryManager;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.model.Prop;
import com.gartavik.framework.util.ConvertUtils;
import com.gartavik.framework.util.SelectPlayerGUI;
import com.gartavik.framework.util.Utils;
import com.gartavik.framework.wrapper.Coordinate;
import com.gartavik.framework.wrapper.Region;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FrameworkTest {
    private static World world;

    /** How many event handlers the stand-in server holds. */
    private static int listeners() throws Exception {
        Field handlers = PluginManager.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        return ((List<?>) handlers.get(Bukkit.getPluginManager())).size();
    }

    @BeforeAll
    static void start() throws Exception {
        TestServer.start(false);
        world = Bukkit.getWorld("world");
    }

    // SelectPlayerGUI shows a skull per player and hands the click on one to its handler; once closed it
    // stops listening.
    @Test
    void selectPlayerGuiHandsTheClickOn() throws Exception {
        run("join Sel", "join One", "join Two");
        List<String> picked = new ArrayList<>();
        // Taken before the GUI exists, as the value it must return to.
        int listening = listeners();
        // The handler records the owner of the clicked skull.
        new SelectPlayerGUI(player("Sel"), new Player[] {player("One"), player("Two")}, "Pick",
                event -> picked.add(((SkullMeta) event.getCurrentItem().getItemMeta()).getOwner())).open();
        // Two players fit in one row of nine slots.
        assertEquals(9, player("Sel").getViewedInventory().getSize());
        // Clicks inside the GUI are cancelled. Only the click on slot 5 reaches the handler, and
        // it picks Two.
        assertTrue(cancelled("Sel click 1"));
        run("Sel click 5");
        assertEquals(Arrays.asList("Two"), picked);
        run("Sel close");
        // Closing the GUI unregisters its listener, so the handler count matches the one taken
        // before.
        assertEquals(listening, listeners());
    }

    // A Prop answers clicks only with its own items, whatever copies an inventory makes.
    @Test
    void propAnswersOnlyItsOwnItems() {
        List<String> clicks = new ArrayList<>();
        Prop wand = new Prop(Material.BONE, "&aWand", new ArrayList<>(Arrays.asList("Waves")));
        wand.setHandler(new Prop.PropHandler() {
            public void onClickEntity(EntityDamageByEntityEvent event) {}
            public void onLeftClickAir(PlayerInteractEvent event) {}
            public void onLeftClickBlock(PlayerInteractEvent event) {}
            public void onRightClickAir(PlayerInteractEvent event) {
                clicks.add(event.getPlayer().getName());
            }
            public void onRightClickBlock(PlayerInteractEvent event) {}
        });
        run("join Wil");
        player("Wil").getInventory().setItem(0, wand.getItemStack());
        // The look-alike has the same material, name and lore but was not built by this Prop. Its
        // right click is not recorded, and the left click with the wand reaches only an empty
        // handler. That leaves a single entry.
        player("Wil").getInventory().setItem(1, Utils.getItemStack(Material.BONE, (short) -1, null, "&aWand", "Waves"));
        run("Wil right", "Wil hold 1", "Wil right", "Wil hold 0", "Wil left");
        assertEquals(Arrays.asList("Wil"), clicks);
    }

    // Locations are kept as "world@x,y,z,yaw,pitch" with one "@", and read back to the same place.
    @Test
    void locationTextHasOneAtAndReadsBack() {
        Location at = new Location(world, 5, 64, -3.5, 90, 10);
        String text = ConvertUtils.locationToString(at);
        assertEquals("world@5.0,64.0,-3.5,90.0,10.0", text);
        assertEquals(at, ConvertUtils.stringToLocation(text));
        // A Coordinate list makes the same round trip, and of(world) places it back in the world.
        List<String> spawns = ConvertUtils.coordinateListToStringList(Arrays.asList(new Coordinate(at)));
        assertEquals(at, ConvertUtils.stringListToCoordinateList(spawns).get(0).of(world));
    }

    // A region holds the blocks between its corners given either way round, in its own world only.
    @Test
    void regionIncludesTheBlocksBetweenItsCorners() {
        // The corners are given with x and z in reverse order. includes works on block
        // coordinates, so 10.9 and 70.5 fall in blocks 10 and 70, inside. 11 and 59.9 fall in
        // blocks 11 and 59, outside.
        Region region = new Region(new Location(world, 10, 70, -10), new Location(world, -10, 60, 10));
        assertTrue(region.includes(new Location(world, 0, 65, 0)));
        assertTrue(region.includes(new Location(world, 10.9, 70.5, -10)));
        assertFalse(region.includes(new Location(world, 11, 65, 0)));
        assertFalse(region.includes(new Location(world, 0, 59.9, 0)));
        // The same x, y and z in another world are outside the region.
        assertFalse(region.includes(new Location(Bukkit.createWorld(new WorldCreator("elsewhere")), 0, 65, 0)));
    }

    // The inventory manager keeps the own items and armour aside once and gives them back once.
    @Test
    void inventoryManagerKeepsAndGivesBackTheOwnItems() {
        run("join Inv");
        Player inv = player("Inv");
        inv.getInventory().setItem(4, new ItemStack(Material.ARROW));
        inv.getInventory().setArmorContents(new ItemStack[] {new ItemStack(Material.LEATHER_BOOTS)});
        // Saving clears the slot and the armour, and containsInventory reports the stored copy.
        InventoryManager.saveInventory(inv);
        assertNull(inv.getInventory().getItem(4));
        assertNull(inv.getInventory().getArmorContents()[0]);
        assertTrue(InventoryManager.containsInventory(inv));

        // Restoring replaces the whole inventory, so the emerald added after saving is gone.
        inv.getInventory().setItem(0, new ItemStack(Material.EMERALD));
        InventoryManager.restoreInventory(inv);
        assertNull(inv.getInventory().getItem(0));
        assertEquals(Material.ARROW, inv.getInventory().getItem(4).getType());
        assertEquals(Material.LEATHER_BOOTS, inv.getInventory().getArmorContents()[0].getType());
        assertFalse(InventoryManager.containsInventory(inv));
        // With nothing stored, a second restore leaves the inventory as it is.
        InventoryManager.restoreInventory(inv);
        assertEquals(Material.ARROW, inv.getInventory().getItem(4).getType());
    }

    // A gamer's tokens, points, wins and losses go to data.yml and come back in a new gamer.
    @Test
    void gamerDataRoundTrip() {
        // A fresh random UUID has no saved data, so every value starts from what the setters give
        // it.
        UUID uuid = UUID.randomUUID();
        Gamer gamer = new Gamer(uuid);
        gamer.setTokens(5);
        // 3 and -1 leave 2 points, the second value compared below.
        gamer.changePoints(3);
        gamer.changePoints(-1);
        gamer.changeWins(2);
        gamer.changeLosses(1);
        gamer.saveData();
        Gamer again = new Gamer(uuid);
        assertArrayEquals(new int[] {5, 2, 2, 1}, new int[] {again.getTokens(), again.getPoints(), again.getWins(), again.getLosses()});
    }
}
