// Stand-in for the Bukkit 1.8 Server: players, worlds, plug-ins, commands, scheduler and scoreboards
// of one in-memory server whose time moves only when tick() is called.
package org.bukkit;

import com.dsh105.echopet.api.EchoPetAPI;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    /** Every player who has ever joined, by lower-case name: the accounts this server knows. */
    private final Map<String, Player> accounts = new ConcurrentHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        createWorld(new WorldCreator("world"));
    }

    public void print(String line) {
        out.println(ChatColor.stripColor(line));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    /**
     * Only an exact, case-insensitive name matches here. Bukkit's getPlayer(String) also accepts
     * the start of an online player's name.
     */
    public Player getPlayer(String name) {
        Player player = accounts.get(name.toLowerCase());
        return player != null && online.containsKey(player.getUniqueId()) ? player : null;
    }

    public Player getPlayer(UUID uuid) {
        return online.get(uuid);
    }

    /** The player who once joined under this name, online or not; null for a name never seen. */
    public Player getAccount(String name) {
        return accounts.get(name.toLowerCase());
    }

    public World getWorld(String name) {
        return worlds.get(name.toLowerCase());
    }

    public World createWorld(WorldCreator creator) {
        return worlds.computeIfAbsent(creator.name().toLowerCase(), key -> new World(creator.name()));
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    /**
     * The owner is dropped, unlike Bukkit, where the inventory's holder is the owner passed in.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    /** Runs a command line (without the slash) through the plug-in that declares its label. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        String label = words[0];
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // A player's "pet" opens EchoPet's menu through its API before any plug-in command is
        // looked up. A real server routes it like any other registered command.
        if (label.equalsIgnoreCase("pet") && sender instanceof Player) {
            EchoPetAPI.getAPI().openMenu((Player) sender);
            return true;
        }
        for (JavaPlugin plugin : plugins) {
            Command command = plugin.getCommand(label);
            if (command == null) continue;
            try {
                // No permission is tested before the plug-in runs. Bukkit's plug-in commands check
                // the command's permission first.
                if (!plugin.onCommand(sender, command, label, args) && !command.getUsage().isEmpty()) {
                    sender.sendMessage(command.getUsage().replace("<command>", label));
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            }
            return true;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    /** Loads the plug-in whose plugin.yml the class loader holds, and enables it. */
    public JavaPlugin enable(ClassLoader loader) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(loader, new File(folder, "plugins"));
        plugins.add(plugin);
        print("[" + plugin.getName() + "] Enabling " + plugin.getName());
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        for (JavaPlugin plugin : plugins) {
            print("[" + plugin.getName() + "] Disabling " + plugin.getName());
            plugin.onDisable();
        }
        plugins.clear();
    }

    public Player join(String name) {
        Player player = accounts.computeIfAbsent(name.toLowerCase(),
                key -> new Player(name, getWorlds().get(0).getSpawnLocation()));
        online.put(player.getUniqueId(), player);
        print(player.getName() + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.closeInventory();
        online.remove(player.getUniqueId());
        print(player.getName() + " left the game");
    }

    public void tick() {
        scheduler.tick();
        for (Player player : getOnlinePlayers()) {
            player.tickEffects();
        }
    }
}
