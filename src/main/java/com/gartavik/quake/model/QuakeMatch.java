package com.gartavik.quake.model;

import com.gartavik.framework.Plugin;
import com.gartavik.framework.enums.ParticleEffects;
import com.gartavik.framework.enums.State;
import com.gartavik.framework.lib.FireworkPlayer;
import com.gartavik.framework.manager.DataManager;
import com.gartavik.framework.manager.InfoManager;
import com.gartavik.framework.manager.VariableManager;
import com.gartavik.framework.model.Arena;
import com.gartavik.framework.model.Gamer;
import com.gartavik.framework.model.Match;
import com.gartavik.framework.model.Prop;
import com.gartavik.framework.server.Server;
import com.gartavik.framework.server.Type;
import com.gartavik.framework.setting.MatchSettings;
import com.gartavik.framework.util.Message;
import com.gartavik.framework.util.RedFactory;
import com.gartavik.framework.util.Utils;
import com.gartavik.framework.wrapper.Coordinate;
import com.gartavik.quake.lib.LocationIterator;
import com.gartavik.quake.listener.QuakeMatchListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import me.confuser.barapi.BarAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * Quake rules built on the framework's Match life cycle, which calls load, join, start, everyTick,
 * end, quit and reset.
 */
public class QuakeMatch extends Match {

    /**
     * The same arena the superclass gets, kept cast to QuakeArena so start can read its spawn
     * list.
     */
    private QuakeArena arena;
    /**
     * Scoreboard rows keyed by player name; all viewers share this one map, which is refilled on
     * each getScoreboardData call.
     */
    private HashMap<String, Integer> scoreboardData = new HashMap<>();
    /**
     * Laid landmines: the centre block of each 3*3 mine and the player who laid it.
     */
    private HashMap<Location, Player> landmines = new HashMap<>();

    public QuakeMatch(String id, Arena arena, MatchSettings settings) {
        super(id, arena, settings, new QuakeMatchListener());
        this.arena = (QuakeArena) arena;
    }

    @Override
    public void load() {
        super.load();
        // Turned off so killed players drop their inventory instead of keeping it.
        world.setGameRuleValue("keepInventory", "false");
    }

    /**
     * The caller must already have stored a Railgun under "railgun", as start does, or
     * railgun.getItemStack() fails on null; the railgun goes in hotbar slot 0.
     */
    public void giveItemsAndEffects(final Player player) {
        Railgun railgun = VariableManager.get(player, "railgun", null);
        player.getInventory().setItem(0, railgun.getItemStack());

        // The speed effect (amplifier 1, endless) and inventory refresh come 5 ticks later rather
        // than at once; the killstreak undo tasks restore this same effect.
        new BukkitRunnable() {
            @Override
            public void run() {
                player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1));
                player.updateInventory();
            }
        }.runTaskLater(plugin, 5l);
    }

    @Override
    public void join(Player player) {
        // Armor is saved before super.join so it can be put back afterwards.
        if (Server.of(Type.CLOUDESCAPE)) {
            VariableManager.set(player, "armors", player.getInventory().getArmorContents());
        }

        super.join(player);

        final UUID uuid = player.getUniqueId();

        // The restore runs 5 ticks after joining and is skipped if the player has gone offline by
        // then.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (Bukkit.getPlayer(uuid) == null) {
                    return;
                }

                // On servers other than CloudEscape nothing was saved, so the default empty array
                // is applied.
                Bukkit.getPlayer(uuid).getInventory().setArmorContents(VariableManager.get(Bukkit.getPlayer(uuid), "armors", new ItemStack[0]));
            }
        }.runTaskLater(plugin, 5l);
    }

    /**
     * The superclass leaves the match first; the player's scoreboard row is then dropped, and
     * their railgun is destroyed if they have one.
     */
    @Override
    public void quit(Player player) {
        super.quit(player);
        scoreboardData.remove(player.getName());

        if (VariableManager.get(player, "railgun", null) != null) {
            VariableManager.<Railgun>get(player, "railgun", null).destroy();
        }
    }

    @Override
    public void start() {
        super.start();

        // An index loop is used because the index also picks the spawn point.
        for (int i = 0; i < getGamers().size(); i++) {
            Gamer gamer = getGamers().get(i);
            // Each gamer gets a new railgun per match, stored before giveItemsAndEffects reads it.
            VariableManager.set(gamer, "railgun", new Railgun(gamer, false));

            Player player = gamer.getPlayer();

            // Players beyond the spawn list reuse the spawns in turn. With 3 spawns, gamer 4 gets
            // spawn 1 and gamer 7 spawn 1 again.
            player.teleport(arena.getSpawns().get(i % arena.getSpawns().size()).of(world));
            giveItemsAndEffects(player);
        }

        // Sent once after all gamers are placed and equipped.
        broadcastMessage(Message.INFO.formatMessage("Aim at your enemies with your railgun, and right click to insta-kill 'em! W'hoo!"));
    }

    @Override
    public void end() {
        // A match whose only gamer is named DemoPlayer gives no rewards and skips super.end.
        if (getGamers().size() == 1 && getGamers().get(0).getName().equalsIgnoreCase("DemoPlayer")) {
            return;
        }
        // A repeat call (a winning shot killing past the score) gives no rewards again.
        if (getState() == State.FINISHED) return;

        super.end();

        // Reward amounts come from the plugin config at the moment the match ends.
        int winPoints = plugin.getConfig().getInt("rewards.per_win.points");
        int winTokens = plugin.getConfig().getInt("rewards.per_win.tokens");
        int killPoints = plugin.getConfig().getInt("rewards.per_kill.points");
        int killTokens = plugin.getConfig().getInt("rewards.per_kill.tokens");

        // Worked example with win 10 points and kill 2 points: a winner with 4 kills gets 10 + 4*2
        // = 18 points, and a CloudEscape VIP gets 18 more.
        for (Gamer gamer : getGamers()) {
            if (isWinner(gamer)) {
                gamer.sendMessage(Message.PERSONAL.formatMessage("&3+" + winPoints + " points &rand &6+" + winTokens + " tokens &rfor winning!"));

                gamer.setPoints(gamer.getPoints() + winPoints);
                gamer.setTokens(gamer.getTokens() + winTokens);
            }

            // "kills" counts kills in this match only; kill() raises it, and a gamer with none
            // gets a message for 0.
            int kills = VariableManager.get(gamer, "kills", 0);
            gamer.sendMessage(Message.PERSONAL.formatMessage("&3+" + (kills * killPoints) + " points &rand &6+" + (kills * killTokens) + " tokens &rfor killing " + kills + " players!"));
            gamer.setPoints(gamer.getPoints() + kills * killPoints);
            gamer.setTokens(gamer.getTokens() + kills * killTokens);

            if (Server.of(Type.CLOUDESCAPE) && gamer.getPlayer().hasPermission("quake.vip")) {
                // The VIP bonus equals the regular reward.
                int extraPoints = (isWinner(gamer) ? winPoints : 0) + kills * killPoints;
                int extraTokens = (isWinner(gamer) ? winTokens : 0) + kills * killTokens;
                gamer.setPoints(gamer.getPoints() + extraPoints);
                gamer.setTokens(gamer.getTokens() + extraTokens);
                gamer.sendMessage(Message.NORMAL.formatMessage("&b* &3+" + extraPoints + " points &band &6+" + extraTokens + " tokens &bas VIP bonus!"));
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // A new map replaces the old one, so the next match begins with no rows from departed
        // players.
        scoreboardData = new HashMap<>();
        landmines.clear();
    }

    /**
     * Runs once per tick to trigger landmines.
     */
    @Override
    protected void everyTick() {
        super.everyTick();

        // A gamer standing on a landmine laid by another gamer is killed by its layer, and the
        // mine is spent. Mines of a layer who left the match are gone.
        for (Location mine : new ArrayList<>(landmines.keySet())) {
            Player owner = landmines.get(mine);
            if (getGamer(owner) == null) {
                landmines.remove(mine);
                continue;
            }
            for (Gamer gamer : getGamers()) {
                Location feet = gamer.getPlayer().getLocation();
                // The player must stand on the block above the mine layer and within one block in
                // X and Z. Example with a mine centred at (10, 64, 20): feet at (11, 65, 19) set
                // it off, while feet at (12, 65, 20) or (10, 64, 20) do not.
                if (gamer.getPlayer() == owner || gamer.getPlayer().isDead() || feet.getBlockY() - 1 != mine.getBlockY()
                        || Math.abs(feet.getBlockX() - mine.getBlockX()) > 1 || Math.abs(feet.getBlockZ() - mine.getBlockZ()) > 1) {
                    continue;
                }
                // The mine is removed before kill runs, and the break stops one mine from killing
                // two gamers in the same tick.
                landmines.remove(mine);
                // The owner is credited with the kill, and their railgun sets the firework style.
                kill(owner, gamer.getPlayer(), VariableManager.<Railgun>get(owner, "railgun", null));
                break;
            }
        }
    }

    @Override
    public String getScoreboardName(Gamer gamer) {
        return "&4&lSCOREBOARD";
    }

    @Override
    public Map<String, Integer> getScoreboardData(Gamer gamer) {
        for (Gamer playing : getGamers()) {
            // For the first 10 ticks every row shows 1 instead of the real score.
            scoreboardData.put(playing.getName(), (tick > 10 ? VariableManager.get(playing, "score", 0) : 1));
        }

        return scoreboardData;
    }

    @Override
    public String getWinnerName() {
        // Returns the first gamer, in getGamers order, whose score has reached
        // "settings.score_to_win".
        for (Gamer gamer : getGamers()) {
            if (VariableManager.<Integer>get(gamer, "score", 0)
                    >= InfoManager.getConfig().getInt("settings.score_to_win")) {
                return gamer.getName();
            }
        }

        // If nobody has reached that score, the first gamer in the list counts as the winner.
        return getGamers().get(0).getName();
    }

    @Override
    public boolean isWinner(Gamer gamer) {
        // Winners are matched by name, so exactly one gamer per match is a winner.
        return getWinnerName().equals(gamer.getName());
    }

    /**
     * Static reflection results shared by all matches: 0 is the world getHandle method, 1 is
     * addParticle, 2 is the firework getHandle method, 3 is the last world handle and 4 is the
     * last firework handle.
     */
    private static Object[] reflectionCache = new Object[5];

    /**
     * Fires one railgun shot. It draws the particle trail, walks the beam point by point killing
     * gamers near it, updates kill streaks, and announces multi-kills. With cooldown set, the XP
     * bar is also filled and run down.
     */
    public void use(final Railgun railgun, boolean cooldown) {
        final Player player = railgun.getGamer().getPlayer();

        // Sounds
        broadcastSound(Sound.FIREWORK_BLAST);

        // Cooldown
        if (cooldown) {
            // The XP bar shows the cooldown, going from full to empty over getSpeed ticks.
            player.setExp(1f);

            new BukkitRunnable() {
                int time = 0;

                @Override
                public void run() {
                    time++;
                    // Example with speed 10: after tick 1 the bar is (10 - 1 + 0.01) / 10 = 0.901,
                    // after tick 9 it is 0.101, and on tick 10 it is set to 0 and the task stops.
                    player.setExp((float) (railgun.getSpeed() - time + 0.01) / railgun.getSpeed());

                    if (time == railgun.getSpeed()) {
                        player.setExp(0f);
                        cancel();
                    }
                }
            }.runTaskTimerAsynchronously(plugin, 0l, 1l);
        }

        // Each block along the line of sight, out to the railgun's range, gets a particle; a
        // temporary firework entity is spawned only so its handle can be fetched.
        for (Block block : player.getLineOfSight((Set<Material>) null, railgun.getRange())) {
            try {
                Firework fw = block.getWorld().spawn(block.getLocation(), Firework.class);

                // Reflected methods are cached so they are only looked up once.
                if (reflectionCache[0] == null) {
                    reflectionCache[0] = Utils.getMethod(block.getWorld().getClass(), "getHandle");
                }

                if (reflectionCache[2] == null) {
                    reflectionCache[2] = Utils.getMethod(fw.getClass(), "getHandle");
                }

                // The handles are fetched again for every block, since the world and firework
                // change; only the Method lookups are cached.
                reflectionCache[3] = ((Method) reflectionCache[0]).invoke(block.getWorld(), (Object[]) null);
                reflectionCache[4] = ((Method) reflectionCache[2]).invoke(fw, (Object[]) null);

                // addParticle is looked up on the class of the first world handle seen, then used
                // for every later world.
                if (reflectionCache[1] == null) {
                    reflectionCache[1] = Utils.getMethod(reflectionCache[3].getClass(), "addParticle");
                }

                ((Method) reflectionCache[1]).invoke(reflectionCache[3], "fireworksSpark", block.getX(), block.getY(), block.getZ(), new Random().nextGaussian() * 0.05, -(block.getZ() * 1.15) * 0.5, new Random().nextGaussian() * 0.05);

                // Remove firework entity
                fw.remove();
            } catch (Exception ignore) {
            }
        }

        // The beam ends at the targeted block, and the block differences from the eye give its
        // direction.
        Location to = player.getTargetBlock((HashSet<Byte>) null, railgun.getRange()).getLocation();
        // The last argument, the squared eye-to-target distance rounded down, is passed as the
        // iterator's limit; the loop below also has its own range cap.
        LocationIterator beam = new LocationIterator(player.getWorld(), player.getEyeLocation().toVector(), new Vector(to.getBlockX() - player.getEyeLocation().getBlockX(), to.getBlockY() - player.getEyeLocation().getBlockY(), to.getBlockZ() - player.getEyeLocation().getBlockZ()), 0, (int) Math.floor(player.getEyeLocation().distanceSquared(to)));

        int i = 0;
        int combo = 0;
        while (beam.hasNext()) {
            i++;
            // i is raised before the check, so at most range - 1 points are tested; with range 50,
            // points 1 to 49.
            if (i >= railgun.getRange()) {
                break;
            }

            Location point = beam.next();

            // Find 'hit targets'
            for (Gamer gamer : gamers.values()) {
                if (gamer.getUUID() == player.getUniqueId()) continue;
                Player other = gamer.getPlayer();
                if (other.isDead() || RedFactory.isRed(other)) continue;
                // A gamer is hit when either their feet or their eyes are within 1.5 blocks of the
                // current beam point.
                if (other.getLocation().distance(point) <= 1.5 || other.getEyeLocation().distance(point) <= 1.5) {
                    // On CloudEscape, a gamer flagged "invincible" by the SUPERMAN killstreaks is
                    // skipped, and the shooter is told why.
                    if (Server.of(Type.CLOUDESCAPE) && VariableManager.<Boolean>get(other, "invincible", false)) {
                        player.sendMessage(Message.ERROR.formatMessage(other.getName() + " is in an invincible state! Can't do damage right now!"));
                        continue;
                    }

                    kill(player, other, railgun);

                    // combo counts kills from this single shot, so several gamers close to one
                    // beam add up to a multi-kill.
                    combo++;

                    // The shooter's streak goes up by one per kill, and kill() resets the victim's
                    // streak to 0.
                    VariableManager.set(player, "streak", VariableManager.<Integer>get(player, "streak", 0) + 1);
                    final int streak = VariableManager.get(player, "streak", 0);

                    // Killstreaks if on CloudEscape
                    if (Server.of(Type.CLOUDESCAPE) && (streak == 3 || streak == 5 || streak == 10 || streak == 15)) {
                        // The killstreak chosen in DataManager under "streak3", "streak5",
                        // "streak10" or "streak15" is used, with defaults 1, 10, 19 and 28.
                        // Example: a player with nothing stored who reaches 5 kills gets id 10,
                        // FAST HAND II.
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                killstreak(player, Integer.valueOf(DataManager.get(player, "streak" + streak, streak == 3 ? 1 : streak == 5 ? 10 : streak == 10 ? 19 : 28)));
                            }
                        }.runTaskAsynchronously(plugin);
                    }

                    // Killing spree if not on CloudEscape
                    if (!Server.of(Type.CLOUDESCAPE) && streak == 5) {
                        // Delayed 2 ticks so the spree message comes after the death message
                        // broadcast by kill.
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                broadcastMessage("&l" + player.getName() + "&4&l is on a killing spree!");
                            }
                        }.runTaskLater(plugin, 2l);
                    }
                }
            }

            // The beam stops at the first solid block, after hits at this point have been checked
            if (point.getBlock().getType().isSolid()) {
                break;
            }
        }

        // Names for kills in one shot: 2 DOUBLE, 3 TRIPLE, 4 QUADRUPLE, 5 or more MEGA.
        if (combo >= 2) {
            String description = "";

            if (combo == 2) {
                description = "DOUBLE";
            }

            if (combo == 3) {
                description = "TRIPLE";
            }

            if (combo == 4) {
                description = "QUADRUPLE";
            }

            if (combo > 4) {
                description = "MEGA";
            }

            final String finalStreakMessage = "&6&l" + description + " KILL!";

            // The one-tick delay puts this after the death messages but before the 2-tick spree
            // and shutdown messages.
            new BukkitRunnable() {
                @Override
                public void run() {
                    broadcastMessage(finalStreakMessage);
                }
            }.runTaskLater(plugin, 1l);
        }
    }

    public void killstreak(final Player player, final int streakID) {
        // A new token marks this killstreak as the player's current one, and the driver stops as
        // soon as the stored token has changed.
        final UUID token = UUID.randomUUID();
        VariableManager.set(player, "killstreakToken", token);

        final Railgun railgun = VariableManager.get(player, "railgun", null);

        // Nothing starts for a player with no railgun.
        if (railgun == null) {
            return;
        }

        String title = "Killstreak";
        // An id with no case keeps the title "Killstreak", duration 0 and no tasks.
        long duration = 0;
        BukkitRunnable todo = null;
        BukkitRunnable undo = null;

        switch (streakID) {
            case 1:
                title = "&b&lFAST HAND I";
                // Durations are in server ticks; 300 ticks is 15 seconds at the standard 20 ticks
                // per second.
                duration = 300;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        railgun.setSpeed(8);
                        player.sendMessage(Message.PERSONAL.formatMessage("You will now fire much faster!"));
                    }
                };

                undo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The normal speed comes from a new Railgun built for the gamer, not from
                        // a value saved before the change.
                        railgun.setSpeed(new Railgun(getGamer(player), true).getSpeed());
                        player.sendMessage(Message.PERSONAL.formatMessage("You will now fire at the original speed."));
                    }
                };
                break;
            case 2:
                title = "&b&lRUNNER";
                duration = 600;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        player.removePotionEffect(PotionEffectType.SPEED);
                        // The stronger speed effect lasts as long as the killstreak, and the undo
                        // puts back the endless amplifier-1 effect from giveItemsAndEffects.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 3));
                        player.sendMessage(Message.PERSONAL.formatMessage("You will now run much faster!"));
                    }
                };

                undo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        player.removePotionEffect(PotionEffectType.SPEED);
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1));
                        player.sendMessage(Message.PERSONAL.formatMessage("Your running speed is back to normal."));
                    }
                };
                break;
            case 3:
                title = "&b&lSTEALTH SHOOTER I";
                duration = 200;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The invisibility lasts exactly the killstreak's duration, so the undo
                        // only removes it early when the driver stops before it runs out.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 200, 0));
                        player.sendMessage(Message.PERSONAL.formatMessage("You are now invisible!"));
                    }
                };

                undo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        // When the player has left, died or the match has stopped, nothing is
                        // removed or sent.
                        if (!player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED) {
                            return;
                        }

                        player.removePotionEffect(PotionEffectType.INVISIBILITY);
                        player.sendMessage(Message.PERSONAL.formatMessage("You are no longer invisible."));
                    }
                };
                break;
            case 4:
                title = "&6&lSUPERMAN I";
                duration = 200;

                final BukkitRunnable supermanIParticles = new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (!player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED) {
                            return;
                        }

                        ParticleEffects.sendToLocation(ParticleEffects.MOB_SPELL, player.getLocation(), Utils.getRandomInt(-100, 100) / 100f,
                                Utils.getRandomInt(0, 200) / 100f,
                                Utils.getRandomInt(-100, 100) / 100f, 1f, 20);
                    }
                };

                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        // Particles appear every tick around the player until undo cancels them.
                        supermanIParticles.runTaskTimer(plugin, 1l, 1l);
                        // use() reads this flag on CloudEscape and skips shots at this player
                        // while it is true.
                        VariableManager.set(player, "invincible", true);
                        player.sendMessage(Message.PERSONAL.formatMessage("You are now invincible!"));
                    }
                };

                undo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        // It is cancelled before the guard below, so the particles stop even when
                        // the player has left or died.
                        supermanIParticles.cancel();

                        if (!player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED) {
                            return;
                        }

                        VariableManager.set(player, "invincible", false);
                        player.sendMessage(Message.PERSONAL.formatMessage("You are no longer invincible."));
                    }
                };
                break;
            case 10:
                title = "&b&lFAST HAND II";
                duration = 400;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        railgun.setSpeed(7);
                        player.sendMessage(Message.PERSONAL.formatMessage("You will now fire much faster!"));
                    }
                };

                undo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        railgun.setSpeed(new Railgun(getGamer(player), true).getSpeed());
                        player.sendMessage(Message.PERSONAL.formatMessage("You will now fire at the original speed."));
                    }
                };
                break;
            case 11:
                title = "&b&lJUMPY RUNNER";
                duration = 1200;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        player.removePotionEffect(PotionEffectType.SPEED);
                        player.removePotionEffect(PotionEffectType.JUMP);
                        // Speed amplifier 4 and jump amplifier 3 both last 1200 ticks, the same as
                        // the killstreak.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1200, 4));
                        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 1200, 3));
                        player.sendMessage(Message.PERSONAL.formatMessage("You will now run much faster and jump much higher!"));
                    }
                };

                undo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (!player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED) {
                            return;
                        }

                        player.removePotionEffect(PotionEffectType.JUMP);
                        player.removePotionEffect(PotionEffectType.SPEED);
                        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1));
                        player.sendMessage(Message.PERSONAL.formatMessage("Your running speed and jumping height are back to normal."));
                    }
                };
                break;
            case 12:
                title = "&b&lSTEALTH SHOOTER II";
                duration = 300;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 300, 0));
                        player.sendMessage(Message.PERSONAL.formatMessage("You are now invisible!"));
                    }
                };

                undo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (!player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED) {
                            return;
                        }

                        player.removePotionEffect(PotionEffectType.INVISIBILITY);
                        player.sendMessage(Message.PERSONAL.formatMessage("You are no longer invisible."));
                        cancel();
                    }
                };
                break;
            case 13:
                title = "&6&lSUPERMAN II";
                duration = 300;

                // The same particle and invincibility handling as SUPERMAN I, over 300 ticks.
                final BukkitRunnable supermanIIParticles = new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (!player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED) {
                            return;
                        }

                        ParticleEffects.sendToLocation(ParticleEffects.MOB_SPELL, player.getLocation(), Utils.getRandomInt(-100, 100) / 100f,
                                Utils.getRandomInt(0, 200) / 100f,
                                Utils.getRandomInt(-100, 100) / 100f, 1f, 20);
                    }
                };

                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        supermanIIParticles.runTaskTimer(plugin, 1l, 1l);
                        VariableManager.set(player, "invincible", true);
                        player.sendMessage(Message.PERSONAL.formatMessage("You are now invincible!"));
                    }
                };

                undo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        supermanIIParticles.cancel();

                        if (!player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED) {
                            return;
                        }

                        VariableManager.set(player, "invincible", false);
                        player.sendMessage(Message.PERSONAL.formatMessage("You are no longer invincible."));
                    }
                };
                break;
            case 19:
                title = "&b&lFAST HAND III";
                duration = 600;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        railgun.setSpeed(6);
                        player.sendMessage(Message.PERSONAL.formatMessage("You will now fire much faster!"));
                    }
                };

                undo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        railgun.setSpeed(new Railgun(getGamer(player), true).getSpeed());
                        player.sendMessage(Message.PERSONAL.formatMessage("You will now fire at the original speed."));
                    }
                };
                break;
            // HYPNOSIS has no undo: the slowness ends by itself after 1200 ticks, and a separate
            // task sends the end message.
            case 20:
                title = "&b&lHYPNOSIS";
                duration = 1200;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        for (Gamer gamer : getGamers()) {
                            if (gamer.getPlayer().getUniqueId() == player.getUniqueId()) {
                                continue;
                            }

                            // Only the other gamers are slowed; the caller is skipped by UUID.
                            gamer.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 1200, 0));
                        }

                        player.sendMessage(Message.PERSONAL.formatMessage("All other players are now hypnotised - they will run much slower than original!"));

                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                if (!player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED) {
                                    return;
                                }

                                player.sendMessage(Message.PERSONAL.formatMessage("All other players are now out of your hypnosis!"));
                            }
                        }.runTaskLater(plugin, 1200l);
                    }
                };
                break;
            // MINENGINEER has no undo, and its 100-tick duration only sets how long the bar shows.
            case 21:
                title = "&6&lMINENGINEER";
                duration = 100;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        // The landmine item has its own click handler; only a right click on a
                        // block does anything.
                        Prop landmine = new Prop(Material.RECORD_8, "&8&bLandmine",
                                new ArrayList<>(Arrays.asList("Right click the ground to set a 3*3 landmine!")));
                        landmine.setHandler(new Prop.PropHandler() {
                            @Override
                            public void onLeftClickBlock(PlayerInteractEvent event) {}

                            @Override
                            public void onRightClickBlock(PlayerInteractEvent event) {
                                // Uses up one landmine and lays it over the 3*3 blocks centred on
                                // the clicked one.
                                ItemStack mines = event.getPlayer().getItemInHand();
                                // One item is used per mine: the stack goes down by one, and the
                                // last mine empties the held slot.
                                if (mines.getAmount() > 1) {
                                    mines.setAmount(mines.getAmount() - 1);
                                } else {
                                    event.getPlayer().getInventory().setItem(event.getPlayer().getInventory().getHeldItemSlot(), null);
                                }
                                // The clicked block becomes the mine's centre, and everyTick
                                // checks the 3*3 area around it.
                                landmines.put(event.getClickedBlock().getLocation(), event.getPlayer());
                                event.getPlayer().sendMessage(Message.PERSONAL.formatMessage("Landmine set."));
                            }

                            @Override
                            public void onLeftClickAir(PlayerInteractEvent event) {}

                            @Override
                            public void onRightClickAir(PlayerInteractEvent event) {}

                            @Override
                            public void onClickEntity(EntityDamageByEntityEvent event) {}
                        });
                        ItemStack itemStack = landmine.getItemStack();
                        // Eight mines are given in hotbar slot 1, next to the railgun in slot 0.
                        itemStack.setAmount(8);
                        player.getInventory().setItem(1, itemStack);

                        player.sendMessage(Message.PERSONAL.formatMessage("You got 8 landmines! Right click the ground to set them."));
                    }
                };
                break;
            case 22:
                title = "&6&lNAUSEA FIELD";
                duration = 900;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        // Each player the helper returns for radius 30 around the caller is
                        // affected if they are another gamer in this match; the caller is told
                        // each name.
                        for (Player other : Utils.getNearbyPlayers(player.getLocation(), 30)) {
                            if (getGamer(other) != null && getGamer(other) != getGamer(player)) {
                                other.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 900, 0));
                                player.sendMessage(Message.PERSONAL.formatMessage(other.getName() + " is affected by your nausea field!"));
                            }
                        }

                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                if (!player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED) {
                                    return;
                                }

                                player.sendMessage(Message.PERSONAL.formatMessage("Your nausea field is now stopped."));
                            }
                        }.runTaskLater(plugin, 900l);
                    }
                };
                break;
            case 28:
                title = "&b&lFAST HAND IV";
                duration = 900;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        railgun.setSpeed(5);
                        player.sendMessage(Message.PERSONAL.formatMessage("You will now fire much faster!"));
                    }
                };

                undo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        railgun.setSpeed(new Railgun(getGamer(player), true).getSpeed());
                        player.sendMessage(Message.PERSONAL.formatMessage("You will now fire at the original speed."));
                    }
                };
                break;
            case 29:
                title = "&b&lCHEMICAL STRIKE";
                duration = 1200;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        for (Gamer gamer : getGamers()) {
                            if (gamer.getPlayer().getUniqueId() == player.getUniqueId()) {
                                continue;
                            }

                            // Every other gamer gets both nausea and blindness for 1200 ticks, and
                            // the later task only sends the end message.
                            gamer.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 1200, 0));
                            gamer.getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 1200, 0));
                        }

                        player.sendMessage(Message.PERSONAL.formatMessage("Chemical strike is now started!"));

                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                if (!player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED) {
                                    return;
                                }

                                player.sendMessage(Message.PERSONAL.formatMessage("Chemical strike is now stopped."));
                            }
                        }.runTaskLater(plugin, 1200l);
                    }
                };
                break;
            case 30:
                title = "&6&lTACTICAL NUKE";
                duration = 100;
                todo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        player.sendMessage(Message.PERSONAL.formatMessage("Tactical nuclear bomb is now launched. ETA: 5 seconds."));
                    }
                };

                // The undo runs whenever the driver stops. The guard lets the strike go ahead only
                // while the caller is alive, online and still in a started match.
                undo = new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (!player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED) {
                            return;
                        }

                        // The bomb lands: every other living gamer is killed by its caller.
                        for (Gamer gamer : getGamers()) {
                            if (gamer.getUUID().equals(player.getUniqueId()) || gamer.getPlayer().isDead()) {
                                continue;
                            }

                            // Each kill raises the caller's score, so the strike can end the match
                            // through kill.
                            kill(player, gamer.getPlayer(), railgun);
                        }
                    }
                };
                break;
        }

        // Final copies are needed because the driver's anonymous class captures them.
        final String finalTitle = title;
        final long finalDuration = duration;
        final BukkitRunnable finalTodo = todo;
        final BukkitRunnable finalUndo = undo;

        // The driver runs every tick from one tick after scheduling. It applies the killstreak on
        // its 2nd run, updates the boss bar and stops at the end of the duration or when the
        // player, match or token is no longer valid.
        new BukkitRunnable() {
            int passed = 0;

            @Override
            public void run() {
                passed++;

                if (passed == 2 && finalTodo != null) {
                    player.sendMessage(Message.PERSONAL_2.formatMessage(VariableManager.get(player, "streak", 3) + " kills in a row!"));
                    finalTodo.runTaskAsynchronously(Plugin.INSTANCE);
                    broadcastMessage(Message.INFO.formatMessage(player.getName() + " has activated killstreak " + finalTitle + "&r!"));
                    player.playSound(player.getLocation(), Sound.ANVIL_LAND, 1f, 1f);
                }

                // Stops when the duration is reached, the player leaves, dies or quits the match,
                // the match is no longer started, or a newer killstreak replaces the token. In
                // each case the bar is removed and the undo, if any, runs.
                if (passed == finalDuration || !player.isOnline() || player.isDead() || getGamer(player) == null || getState() != State.STARTED || VariableManager.get(player, "killstreakToken", UUID.randomUUID()) != token) {
                    cancel();
                    BarAPI.removeBar(player);


                    if (finalUndo != null) {
                        finalUndo.runTaskAsynchronously(Plugin.INSTANCE);
                    }

                    return;
                }

                // The banner shows for the first 39 ticks, then the title. Bar fill example:
                // duration 300 at tick 150 gives (300 - 150 + 0.01) / 300 * 100 ≈ 50.003.
                BarAPI.setMessage(player, ChatColor.translateAlternateColorCodes('&', (passed < 40 ? "&e&l>> &f&lKILLSTREAK ACTIVATED! &e&l<<" : finalTitle)), (float) ((finalDuration - passed + 0.01) / finalDuration) * 100f);
            }
        }.runTaskTimer(plugin, 1l, 1l);
    }

    /**
     * Shared kill path for railgun hits, landmines and the nuke. It kills the victim, broadcasts
     * messages, plays the effects, records match and stored stats, and ends the match at the
     * winning score.
     */
    private void kill(Player killer, Player killed, Railgun railgun) {
        // Setting health to 0 kills the player directly, without a damage event from the killer.
        killed.setHealth(0);

        // The victim's streak is read before it is reset below, so the messages can use it.
        int streak = VariableManager.<Integer>get(killed, "streak", 0);

        // Death messages
        broadcastMessage(Message.DEATH.formatMessage(killer.getName() + " gibbed " + killed.getName()));

        // On CloudEscape, a broken streak of 3 or more is announced with its number.
        if (Server.of(Type.CLOUDESCAPE) && streak >= 3) {
            broadcastMessage("&b&l" + streak + " &4&lkills in a row!");
        }

        // The shutdown message is delayed 2 ticks so it comes after the death message.
        if (streak >= 5) {
        	new BukkitRunnable() {
				@Override
				public void run() {
					broadcastMessage("&l" + killer.getName() + "&a&l shut &r&l" + killed.getName() + " &a&ldown!");
				}
        	}.runTaskLater(plugin, 2l);
        }

        // Play the effects
        try {
            // The firework style and colour come from the railgun passed in. A failure is printed,
            // and recording the kill still goes ahead.
            FireworkPlayer.play(killed.getLocation(), FireworkEffect.builder().with(railgun.getType()).withColor(railgun.getColor()).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        killed.getWorld().playSound(killed.getLocation(), Sound.WITHER_HURT, 1f, 1f);

        // Record
        VariableManager.set(killer, "score", VariableManager.<Integer>get(killer, "score", 0) + 1);
        // Only the victim's streak is reset; the killer's was already raised in use().
        VariableManager.set(killed, "streak", 0);
        VariableManager.set(killer, "kills", VariableManager.<Integer>get(killer, "kills", 0) + 1);
        VariableManager.set(killed, "deaths", VariableManager.<Integer>get(killed, "deaths", 0) + 1);
        // DataManager holds the lasting totals across matches, while VariableManager holds
        // per-match counts.
        DataManager.set(killer, "kills", Integer.valueOf(DataManager.get(killer, "kills", 0)) + 1);
        DataManager.set(killed, "deaths", Integer.valueOf(DataManager.get(killed, "deaths", 0)) + 1);

        // End the match once the killer reaches the winning score
        if (VariableManager.<Integer>get(killer, "score", 0)
                >= InfoManager.getConfig().getInt("settings.score_to_win")) {
            // Every kill at or past the winning score calls end again, which the FINISHED check in
            // end handles.
            end();
        }
    }
}
