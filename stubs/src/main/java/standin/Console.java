// The stand-in server's console: loads a plug-in jar, serves the account profile lookup on loopback,
// and turns typed lines into what players and the console do. Time moves only on "tick".
package standin;

import com.dsh105.echopet.api.EchoPetAPI;
import com.dsh105.echopet.compat.api.entity.IPet;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.confuser.barapi.BarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public class Console {
    /** The system property the plug-in reads for the account profile service's address. */
    public static final String PROFILES_URL = "quake.profiles_url";

    private final Server server;
    private final PrintStream out;
    private boolean stopped;

    public Console(File folder, PrintStream out) throws IOException {
        this.out = out;
        server = new Server(folder, out);
        serveProfiles();
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: java standin.Console PLUGIN.jar [SERVER_FOLDER]");
            System.exit(2);
        }
        Console console = new Console(new File(args.length > 1 ? args[1] : "."), System.out);
        console.server.enable(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!console.stopped && (line = in.readLine()) != null) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) console.execute(line);
        }
        if (!console.stopped) console.execute("stop");
        System.exit(0);
    }

    public Server getServer() {
        return server;
    }

    /** Runs one line; gives back the event it fired, if any. */
    public Event execute(String line) {
        try {
            Event event = run(line.trim().split(" +"), line.trim());
            if (event instanceof Cancellable && ((Cancellable) event).isCancelled()) out.println("(cancelled)");
            return event;
        } catch (RuntimeException e) {
            out.println("! " + line + ": " + e);
            return null;
        }
    }

    private Event run(String[] words, String line) {
        switch (words[0]) {
            case "tick":
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) server.tick();
                return null;
            case "join":
                server.join(words[1]);
                return null;
            case "quit":
                server.quit(player(words[1]));
                return null;
            case "op":
                player(words[1]).setOp(true);
                return null;
            case "perm":
                player(words[1]).addPermission(words[2]);
                return null;
            case "console":
                server.dispatchCommand(server.getConsoleSender(), line.substring("console".length()).trim());
                return null;
            case "show":
                show(player(words[1]));
                return null;
            case "stop":
                server.disable();
                stopped = true;
                return null;
            default:
                return act(player(words[0]), words, line.substring(words[0].length()).trim());
        }
    }

    private Event act(Player player, String[] words, String rest) {
        if (rest.startsWith("/")) {
            player.chat(rest);
            return null;
        }
        World world = player.getWorld();
        Event event;
        switch (words[1]) {
            case "chat":
                player.chat(rest.substring("chat".length()).trim());
                return null;
            case "goto":
                World to = Bukkit.getWorld(words[2]);
                if (to == null) throw new IllegalArgumentException("no world " + words[2]);
                player.teleport(new Location(to, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]),
                        words.length > 6 ? Float.parseFloat(words[6]) : 0, words.length > 7 ? Float.parseFloat(words[7]) : 0));
                return null;
            case "hold":
                player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
                return null;
            case "right":
            case "left":
                boolean onBlock = words.length > 2;
                Action action = Action.valueOf(words[1].toUpperCase() + (onBlock ? "_CLICK_BLOCK" : "_CLICK_AIR"));
                event = new PlayerInteractEvent(player, action, player.getItemInHand(), onBlock ? block(world, words, 2) : null);
                Bukkit.getPluginManager().callEvent(event);
                return event;
            case "click":
                event = new InventoryClickEvent(player, player.getViewedInventory(), Integer.parseInt(words[2]), ClickType.LEFT);
                Bukkit.getPluginManager().callEvent(event);
                return event;
            case "close":
                player.closeInventory();
                return null;
            case "sign":
                Block sign = block(world, words, 2);
                sign.setType(Material.SIGN_POST);
                String[] lines = (rest.split(" ", 5)[4] + "|||").split("\\|", -1);
                SignChangeEvent change = new SignChangeEvent(sign, player, new String[] {lines[0], lines[1], lines[2], lines[3]});
                Bukkit.getPluginManager().callEvent(change);
                if (!change.isCancelled()) {
                    Sign state = (Sign) sign.getState();
                    for (int i = 0; i < 4; i++) state.setLine(i, change.getLines()[i]);
                    state.update();
                }
                return change;
            case "break":
                BlockBreakEvent breaking = new BlockBreakEvent(block(world, words, 2), player);
                Bukkit.getPluginManager().callEvent(breaking);
                if (!breaking.isCancelled()) breaking.getBlock().setType(Material.AIR);
                return breaking;
            case "place":
                BlockPlaceEvent placing = new BlockPlaceEvent(block(world, words, 2), player);
                Bukkit.getPluginManager().callEvent(placing);
                if (!placing.isCancelled()) placing.getBlock().setType(Material.valueOf(words[5].toUpperCase()));
                return placing;
            case "drop":
                PlayerDropItemEvent drop = new PlayerDropItemEvent(player);
                Bukkit.getPluginManager().callEvent(drop);
                if (!drop.isCancelled() && player.getItemInHand() != null) {
                    // The whole held stack goes to the ground, where on a real server a plain drop
                    // key press throws a single item.
                    world.dropped.add(player.getItemInHand());
                    player.getInventory().setItem(player.getInventory().getHeldItemSlot(), null);
                }
                return drop;
            case "pickup":
                if (world.dropped.isEmpty()) throw new IllegalStateException("nothing lies on the ground");
                PlayerPickupItemEvent pickup = new PlayerPickupItemEvent(player);
                Bukkit.getPluginManager().callEvent(pickup);
                // Any player takes the most recently dropped item in their world, wherever they
                // stand; on a real server only a player near the item picks it up.
                if (!pickup.isCancelled()) player.getInventory().addItem(world.dropped.remove(world.dropped.size() - 1));
                return pickup;
            case "damage":
                EntityDamageEvent damage = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.valueOf(words[2].toUpperCase()), 1);
                Bukkit.getPluginManager().callEvent(damage);
                if (!damage.isCancelled()) player.setHealth(Math.max(0, player.getHealth() - damage.getDamage()));
                return damage;
            case "respawn":
                player.respawn();
                return null;
            default:
                throw new IllegalArgumentException("unknown action " + words[1]);
        }
    }

    private Player player(String name) {
        Player player = Bukkit.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static Block block(World world, String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private void show(Player player) {
        Location at = player.getLocation();
        out.printf("%s in %s at %.2f %.2f %.2f yaw %.1f pitch %.1f, health %.1f, %s%n", player.getName(), at.getWorld().getName(),
                at.getX(), at.getY(), at.getZ(), at.getYaw(), at.getPitch(), player.getHealth(), player.isDead() ? "dead" : "alive");
        slots("inventory (holding " + player.getInventory().getHeldItemSlot() + ")", player.getInventory());
        ItemStack[] armor = player.getInventory().getArmorContents();
        for (int i = 0; i < armor.length; i++) {
            if (armor[i] != null) out.println("  armour " + i + ": " + describe(armor[i]));
        }
        if (player.getViewedInventory() != player.getInventory()) slots("open '" + strip(player.getViewedInventory().getTitle()) + "'", player.getViewedInventory());
        Objective sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            List<String> lines = new ArrayList<>();
            player.getScoreboard().getPlayers().forEach(entry -> lines.add(strip(entry.getName()) + " " + sidebar.getScore(entry.getName()).getScore()));
            out.println("  sidebar '" + strip(sidebar.getDisplayName()) + "': " + String.join(", ", lines));
        }
        for (PotionEffect effect : player.getActivePotionEffects()) {
            out.println("  effect " + effect.getType() + " " + (effect.getAmplifier() + 1) + " for " + effect.getDuration() + " ticks");
        }
        out.printf("  exp %.2f, walk speed %.2f, flight %s, hides %s%n", player.getExp(), player.getWalkSpeed(), player.getAllowFlight(), player.getHiddenPlayers());
        if (BarAPI.getMessage(player) != null) out.println("  boss bar: " + strip(BarAPI.getMessage(player)));
        IPet pet = EchoPetAPI.getAPI().getPet(player);
        if (pet != null) {
            out.printf("  pet %s '%s' at %.1f %.1f %.1f%n", pet.getPetType(), pet.getPetName(), pet.getLocation().getX(),
                    pet.getLocation().getY(), pet.getLocation().getZ());
        }
    }

    private void slots(String title, Inventory inventory) {
        out.println("  " + title + ":");
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) out.println("    " + i + ": " + describe(inventory.getItem(i)));
        }
    }

    private static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta.hasDisplayName()) text.append(" '").append(strip(meta.getDisplayName())).append("'");
        if (meta.hasLore()) {
            List<String> lore = new ArrayList<>();
            for (String line : meta.getLore()) lore.add(strip(line));
            text.append(" ").append(lore);
        }
        if (!item.getEnchantments().isEmpty()) text.append(" ").append(item.getEnchantments());
        return text.toString();
    }

    private static String strip(String text) {
        return ChatColor.stripColor(text);
    }

    /**
     * The account profile service, as Minecraft servers ask it: a POST of a JSON array of names,
     * answered with {"id", "name"} of each account this server knows.
     */
    private void serveProfiles() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/profiles/minecraft", exchange -> {
            JsonArray answer = new JsonArray();
            String[] names = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), String[].class);
            // Every name in the request is looked up, however many there are, while Mojang's
            // profile service rejects a request of more than 10 names with status 400.
            for (String name : names) {
                Player account = server.getAccount(name);
                if (account == null) continue;
                JsonObject profile = new JsonObject();
                profile.addProperty("id", account.getUniqueId().toString().replace("-", ""));
                profile.addProperty("name", account.getName());
                answer.add(profile);
            }
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream response = exchange.getResponseBody()) {
                response.write(body);
            }
        });
        http.setExecutor(null);
        http.start();
        InetSocketAddress address = http.getAddress();
        System.setProperty(PROFILES_URL, "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + "/profiles/minecraft");
    }
}
