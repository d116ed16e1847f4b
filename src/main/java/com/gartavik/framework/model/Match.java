/*
 * Runs one game match in an arena world, from loading through a lobby countdown and timed play to
 * a scheduled reset. tryJoin checks state and capacity, then join adds the player to the shared
 * gamers map, gives them a board and starts a once-per-second countdown when the count reaches the
 * minimum. start switches to STARTED and runs second and tick timers that drive everySecond and
 * everyTick. everyTick calls end as soon as canEnd holds; end records wins and losses and
 * schedules reset, which quits everyone and returns to WAITING. Subclasses supply scoreboard data
 * and winner logic.
 */
package com.gartavik.framework.model;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.board.MatchBoard;
import com.gartavik.framework.enums.State;
import com.gartavik.framework.listener.MatchListener;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.manager.InventoryManager;
import com.gartavik.framework.manager.VariableManager;
import com.gartavik.framework.setting.MatchSettings;
import com.gartavik.framework.task.RandomFireworks;
import com.gartavik.framework.util.Message;
import com.gartavik.framework.util.PlayerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class Match {
    protected Plugin plugin;
    protected MatchListener listener;
    protected String id;
    protected Arena arena;
    protected MatchSettings settings;
    /**
     * Keyed by player UUID. spectate adds entries here too, so counts, broadcasts and canEnd
     * include spectators.
     */
    protected ConcurrentHashMap<UUID, Gamer> gamers;
    protected State state;
    /**
     * Stays at -1 while no clock runs. In the lobby it counts down from settings.getCountdown();
     * after start it counts elapsed seconds up from 0.
     */
    protected int time;
    /**
     * Counts ticks after start; -1 until the first everyTick, which brings it to 0.
     */
    protected int tick;
    protected World world;

    /**
     * Timer handles are kept so quit and end can cancel them.
     */
    private BukkitRunnable lobbyCounter;
    private BukkitRunnable secondCounter;
    private BukkitRunnable tickCounter;

    /**
     * The listener is given this match and registered at once, so it receives events even while
     * the state is still LOADING; joins are refused until load runs.
     */
    public Match(String id, Arena arena, MatchSettings settings, MatchListener listener) {
        this.gamers = new ConcurrentHashMap<>();
        this.state = State.LOADING;
        this.time = -1;
        this.tick = -1;

        this.plugin = Plugin.INSTANCE;
        this.id = id;
        this.arena = arena;
        this.settings = settings;
        this.listener = listener;
        listener.setMatch(this);
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    /**
     * Reuses the world if it is already loaded, otherwise loads or creates it through
     * WorldCreator; only after this does tryJoin accept players.
     */
    public void load() {
        if (Bukkit.getWorld(arena.getWorldName()) == null) {
            world = Bukkit.createWorld(new WorldCreator(arena.getWorldName()));
        } else {
            world = Bukkit.getWorld(arena.getWorldName());
        }
        state = State.WAITING;
    }

    /**
     * Adds the gamer to the map without a board or match link, and hides them from every online
     * player. With a respawn event it sets the respawn location; otherwise it teleports the player
     * directly.
     */
    public void spectate(Player player, PlayerRespawnEvent event) {
        Gamer gamer = InfoManager.getGamer(player);
        gamers.put(gamer.getUUID(), gamer);
        player.setAllowFlight(true);
        for (Player other : Bukkit.getOnlinePlayers()) other.hidePlayer(player);
        if (event != null) event.setRespawnLocation(arena.getSpectate().of(world));
        else player.teleport(arena.getSpectate().of(world));
    }

    public void join(final Player player) {
        Gamer gamer = InfoManager.getGamer(player);
        gamers.put(gamer.getUUID(), gamer);
        // The inventory is saved only when InventoryManager holds none for this player, so an
        // existing saved copy is not overwritten.
        if (!InventoryManager.containsInventory(player)) gamer.saveInventory();
        gamer.initialize();
        gamer.setBoard(new MatchBoard(gamer, this));
        gamer.setMatch(this);
        // %current% is read after the put, so it counts the joining player: the third player with
        // a maximum of 8 sees "3" and "8".
        broadcastMessage(settings.getJoinMessage().replace("%player%", player.getName())
                .replace("%current%",
                        String.valueOf(gamers.size()))
                .replace("%max%", String.valueOf(settings.getMaximumPlayers())));
        final UUID uuid = player.getUniqueId();
        // Closes the inventory 5 ticks later, looking the player up by UUID so that a player who
        // has logged off by then is skipped.
        new BukkitRunnable() {
            public void run() {
                if (Bukkit.getPlayer(uuid) == null) return;
                Bukkit.getPlayer(uuid).closeInventory();
            }
        }.runTaskLater(plugin, 5L);
        // The countdown starts only when the count exactly equals the minimum, so later joins do
        // not start a second timer.
        if (getNumberOfGamers() == settings.getMinimumPlayers()) {
            time = settings.getCountdown();
            // Runs once per second after a one-second delay. The decrement comes before the
            // checks, so a pling plays at 5, 4, 3, 2, 1 and 0; at 0 the timer cancels itself and
            // calls start.
            lobbyCounter = new BukkitRunnable() {
                public void run() {
                    time--;
                    if (time <= 5) {
                        broadcastSound(Sound.NOTE_PLING);
                    }
                    if (time == 0) {
                        time = -1;
                        cancel();
                        start();
                    }
                }
            };
            lobbyCounter.runTaskTimer(plugin, 20L, 20L);
        }
        player.teleport(arena.getLobby().of(world));
        PlayerUtils.updateInventory(player);
    }

    /**
     * Checks run in order, so a LOADING match reports setup rather than "already started"; true is
     * returned only after join.
     */
    public boolean tryJoin(Player player) {
        if (state == State.LOADING) {
            player.sendMessage(Message.ERROR.formatMessage("We are setting up this match. Please wait a while!"));
            return false;
        }
        if (state != State.WAITING) {
            player.sendMessage(Message.ERROR.formatMessage("This match was already started!"));
            return false;
        }
        if (isFull()) {
            player.sendMessage(Message.ERROR.formatMessage("This match is full!"));
            return false;
        }
        if (InfoManager.getGamer(player).isPlaying()) {
            player.sendMessage(Message.ERROR.formatMessage("You are already in a match!"));
            return false;
        }
        join(player);
        return true;
    }

    /**
     * The player must be in this match: getGamer returns null otherwise and gamer.saveData()
     * throws.
     */
    public void quit(final Player player) {
        Gamer gamer = getGamer(player);
        gamer.saveData();
        gamers.remove(gamer.getUUID());
        gamer.initialize();
        gamer.restoreInventory();
        gamer.getBoard().destroy();
        gamer.setBoard(null);
        gamer.setMatch(null);
        VariableManager.clear(player);
        // Undoes spectate: flight is turned off and the player is shown again to everyone.
        if (gamer.isSpectating()) {
            player.setAllowFlight(false);
            for (Player other : Bukkit.getOnlinePlayers()) other.showPlayer(player);
        }
        // No leave message in FINISHED, because reset quits every gamer at that point.
        if (state != State.FINISHED)
            broadcastMessage(settings.getLeaveMessage().replace("%player%", player.getName())
                    .replace("%current%", String.valueOf(gamers.size())).replace("%max%", String.valueOf(settings
                            .getMaximumPlayers())));
        if (gamer.getTeam() != null) gamer.getTeam().remove(gamer);
        if (state == State.WAITING) {
            // Falling below the minimum cancels the lobby countdown and restores time to the full
            // countdown; join sets it again when the minimum is next reached.
            if (settings.getMinimumPlayers() > getNumberOfGamers()) {
                if (lobbyCounter != null) {
                    time = settings.getCountdown();
                    lobbyCounter.cancel();
                    lobbyCounter = null;
                }
            }
        } else if (state == State.STARTED) {
            // Leaving a running match costs 10 points.
            gamer.changePoints(-10);
        }
        // Sends the player to the hub spawn if a hub exists, otherwise to the spawn of the
        // server's first world.
        gamer.getPlayer().teleport(InfoManager.getHub() != null ? InfoManager.getHub().getSpawn() : Bukkit.getWorlds().get(0).getSpawnLocation());
    }

    public void start() {
        // Guards against a second call starting duplicate timers.
        if (state == State.STARTED) return;
        state = State.STARTED;
        new BukkitRunnable() {
            public void run() {
                broadcastSound(settings.getStartSound());
            }
        }.runTaskLater(plugin, 5L);
        broadcastMessage(settings.getStartMessage());
        // Overrides the -1 left by the lobby countdown so that everySecond counts elapsed seconds
        // from 0.
        time = 0;
        secondCounter = new BukkitRunnable() {
            public void run() {
                everySecond();
            }
        };
        secondCounter.runTaskTimer(plugin, 0L, 20L);
        tickCounter = new BukkitRunnable() {
            public void run() {
                everyTick();
            }
        };
        tickCounter.runTaskTimer(plugin, 0L, 1L);
    }

    public void end() {
        // everyTick calls end on every tick while canEnd holds; the state check and the
        // tickCounter cancel below keep it from running twice.
        if (state == State.FINISHED) return;
        state = State.FINISHED;
        broadcastSound(settings.getEndSound());
        broadcastMessage(settings.getEndMessage());
        broadcastMessage(Message.INFO.formatMessage(getWinnerName() + " won the game!"));
        if (lobbyCounter != null) lobbyCounter.cancel();
        if (secondCounter != null) secondCounter.cancel();
        if (tickCounter != null) tickCounter.cancel();
        // Iterates a snapshot. Each gamer gets exactly one win or loss. Winners get fireworks
        // every 20 ticks, cancelled after 100 ticks, which is 5 seconds at 20 ticks per second.
        for (Gamer gamer : getGamers()) {
            if (isWinner(gamer)) {
                gamer.changeWins(1);
            } else {
                gamer.changeLosses(1);
            }
            final Player player = gamer.getPlayer();
            gamer.initialize();
            if (isWinner(gamer)) {
                final BukkitRunnable runnable = new RandomFireworks(player);
                runnable.runTaskTimer(plugin, 0L, 20L);
                new BukkitRunnable() {
                    public void run() {
                        runnable.cancel();
                    }
                }.runTaskLater(plugin, 100L);
            }
        }
        // Reset runs after the same 100 ticks, once the fireworks have stopped.
        new BukkitRunnable() {
            public void run() {
                reset();
            }
        }.runTaskLater(plugin, 100L);
    }

    /**
     * State is still FINISHED while quit runs, so no leave messages are sent and no points are
     * taken. The snapshot from getGamers lets quit remove map entries during the loop.
     */
    public void reset() {
        for (Gamer gamer : getGamers()) {
            quit(gamer.getPlayer());
        }
        state = State.WAITING;
        time = -1;
        tick = -1;
    }

    protected void everySecond() {
        time++;
    }

    protected void everyTick() {
        tick++;
        if (canEnd()) {
            end();
        }
    }

    /**
     * True when exactly one gamer remains in a match meant for more than one. For example, with a
     * maximum of 8 and one left it ends; with a maximum of 1 this rule never fires; with zero
     * gamers it does not fire.
     */
    protected boolean canEnd() {
        return settings.getMaximumPlayers() != 1 && getGamers().size() == 1;
    }

    public abstract String getScoreboardName(Gamer gamer);

    public abstract Map<String, Integer> getScoreboardData(Gamer gamer);

    public abstract String getWinnerName();

    public abstract boolean isWinner(Gamer gamer);

    /**
     * Splits on newlines and translates '&' colour codes per line, sending every line to each
     * gamer.
     */
    public void broadcastMessage(String message) {
        List<String> strings = Arrays.asList(message.split("\n"));
        for (Gamer gamer : getGamers()) {
            for (String string : strings) {
                gamer.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', string));
            }
        }
    }

    public void broadcastSound(Sound sound) {
        for (Gamer gamer : getGamers()) {
            gamer.getPlayer().playSound(gamer.getPlayer().getLocation(), sound, 1, 1);
        }
    }

    public void sendMessage(Gamer gamer, String message) {
        List<String> strings = Arrays.asList(message.split("\n"));
        for (String string : strings) {
            gamer.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', string));
        }
    }

    public String getId() {
        return id;
    }

    public Arena getArena() {
        return arena;
    }

    public MatchSettings getSettings() {
        return settings;
    }

    public MatchListener getListener() {
        return listener;
    }

    public World getWorld() {
        return world;
    }

    public boolean containsPlayer(Player player) {
        return getGamer(player) != null;
    }

    /**
     * The named player must be online; Bukkit.getPlayer returns null otherwise and the call
     * throws.
     */
    public Gamer getGamer(String name) {
        return gamers.get(Bukkit.getPlayer(name).getUniqueId());
    }

    public Gamer getGamer(Player player) {
        return gamers.get(player.getUniqueId());
    }

    /**
     * With no gamers, nextInt(0) throws IllegalArgumentException.
     */
    public Gamer getRandomGamer() {
        return getGamers().get(ThreadLocalRandom.current().nextInt(getNumberOfGamers()));
    }

    /**
     * Returns a copy, so callers can iterate while quit removes entries.
     */
    public List<Gamer> getGamers() {
        return new ArrayList<>(gamers.values());
    }

    public int getNumberOfGamers() {
        return gamers.size();
    }

    public State getState() {
        return state;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public boolean isFull() {
        return getNumberOfGamers() >= settings.getMaximumPlayers();
    }

    /**
     * Players belong by membership; other entities belong by their world name, compared ignoring
     * case.
     */
    public boolean isBelonged(Entity entity) {
        if (entity instanceof Player) {
            return containsPlayer((Player) entity);
        } else {
            return entity.getLocation().getWorld().getName().equalsIgnoreCase(world.getName());
        }
    }

    public boolean isBelonged(Block block) {
        return block.getLocation().getWorld().getName().equalsIgnoreCase(world.getName());
    }
}
