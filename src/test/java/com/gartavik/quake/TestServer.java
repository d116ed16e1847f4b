package com.gartavik.quake;

import com.gartavik.framework.server.Server;
import com.gartavik.framework.server.Type;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

import standin.Console;

/**
 * The stand-in server of stubs/ in a fresh folder, QuakePlugin enabled from its plugin.yml as the
 * server loads it; tests type the console's lines and read what it prints.
 */
public final class TestServer {
    /**
     * Holds everything the server prints; each enable and run resets it first, so each returns
     * only its own output.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Console console;
    /** The plug-in's data folder, plugins/Quake. */
    public static File data;

    private TestServer() {
    }

    /** A server folder whose data folder may be filled before enable. */
    public static void create() throws IOException {
        File folder = Files.createTempDirectory("quake").toFile();
        data = new File(folder, "plugins/Quake");
        data.mkdirs();
        console = new Console(folder, new PrintStream(OUT, true));
    }

    /** Enables the plug-in, the CloudEscape edition set by this call, and gives back the log of its start. */
    public static String enable(boolean cloudEscape) throws Exception {
        if (cloudEscape) {
            // Server.type is static, and enable(false) never resets it, so CLOUDESCAPE stays for
            // the rest of the JVM.
            Field type = Server.class.getDeclaredField("type");
            type.setAccessible(true);
            type.set(null, Type.CLOUDESCAPE);
        }
        OUT.reset();
        console.getServer().enable(TestServer.class.getClassLoader());
        // The enable output must be read before run resets OUT; the 5 ticks add what the start's
        // scheduled tasks print.
        return OUT.toString("UTF-8") + run("tick 5");
    }

    public static String start(boolean cloudEscape) throws Exception {
        create();
        return enable(cloudEscape);
    }

    /** Runs the lines and gives back what the server printed meanwhile. */
    public static String run(String... lines) {
        OUT.reset();
        for (String line : lines) {
            console.execute(line);
        }
        return new String(OUT.toByteArray(), StandardCharsets.UTF_8);
    }

    public static Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    public static String name(ItemStack item) {
        // A null item gives null.
        return item == null ? null : org.bukkit.ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    /** The item's lore without colours, lines joined by "|". */
    public static String lore(ItemStack item) {
        // The lines "a" and "b" give "a|b".
        return org.bukkit.ChatColor.stripColor(String.join("|", item.getItemMeta().getLore()));
    }

    public static YamlConfiguration file(String name) {
        // Read afresh from disk each call, so it shows what the plug-in last saved.
        return YamlConfiguration.loadConfiguration(new File(data, name));
    }

    public static void write(String name, String text) throws IOException {
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Admin, an op, makes arena a1 with spawns at z 0.5 facing +z and z 10.5 facing -z, and match m1 for 2 to 4. */
    public static String arenaAndMatch() {
        // Yaw 0 faces +z and 180 faces -z; the last goto takes Admin off the arena.
        return run("join Admin", "op Admin", "Admin goto world 0.5 64 0.5 0 0", "Admin /quakeadmin arena create a1 One",
                "Admin /quakeadmin arena spawn a1", "Admin goto world 0.5 64 10.5 180 0", "Admin /quakeadmin arena spawn a1",
                "Admin /quakeadmin match create m1 a1 2 4", "Admin goto world 50 64 50");
    }

    /**
     * Match id on arena a1 for 2 to 4, the players in it through the join command ("/quake join" or
     * "/join"), its countdown run out; gives what the run printed.
     */
    public static String started(String join, String id, String... players) {
        // Admin must already be an op, as made by arenaAndMatch.
        run("Admin /quakeadmin match create " + id + " a1 2 4");
        for (String name : players) {
            run("join " + name, name + " " + join + " " + id);
        }
        // 230 ticks run the countdown out.
        return run("tick 230");
    }

    /** Puts the shooter at x facing +z and the target 10 blocks ahead facing back. */
    public static void face(double x, String shooter, String target) {
        // 0.5 to 10.5 puts the target 10 blocks ahead.
        run(shooter + " goto world " + x + " 64 0.5 0 0", target + " goto world " + x + " 64 10.5 180 0");
    }

    /** Runs a line and tells whether the event it fired was cancelled. */
    public static boolean cancelled(String line) {
        // The line must fire a Cancellable event, or the cast throws ClassCastException.
        return ((Cancellable) console.execute(line)).isCancelled();
    }
}
